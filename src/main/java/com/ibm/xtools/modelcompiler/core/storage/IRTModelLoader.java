/*
 * Declares the contract of a model loader. It has configuration setters (message list,
 * environment, roots, URI resolver, build variants, pathmap entries, resource tracking) and a load
 * of file paths that may throw IOException. It also has accessors for the resulting resource set,
 * build tasks, caches, qualified-name and name lookups, the set of loaded files, and disposal.
 */
package com.ibm.xtools.modelcompiler.core.storage;

import com.hcl.xtools.modelcompiler.properties.PropertiesManagerService;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.cache.IDependencyCache;
import com.ibm.xtools.modelcompiler.core.cache.IPropertiesCache;
import com.ibm.xtools.modelcompiler.core.storage.impl.RTResourceSet;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public interface IRTModelLoader {

	/**
	 * Selects how loadPathmap reads the given input stream.
	 */
	enum PathmapFileFormat {
		BINARY, TEXT, STORE
	}

	boolean isLoaded();

	RTResourceSet getResourceSet();

	List<IModelBuildTask> getBuildTasks();

	Map<String, Object> getLoadOptions();

	void setMessageList(MessageList messageList);

	void setEnv(Env env);

	Env getEnv();

	void setRoots(String... roots);

	String[] getRoots();

	void setRootMap(String rootMap);

	String getRootMap();

	IPlatformURIResolver getPlatformURIResolver();

	void setPlatformURIResolver(IPlatformURIResolver platformURIResolver);

	void load(Path... files) throws IOException;

	
	IPropertiesCache getPropertiesCache();
	IDependencyCache getRelationshipCache();
	/**
	 * Takes the qualified name already split into segments; the overload below takes a name and a
	 * features string instead.
	 */
	List<EObject> findByQName(String[] qnameSegments);
	List<EObject> findByQName(String name, String features);
	List<EObject> findByName(String name);
	void clearNameCache();
	PropertiesManagerService getPropertyService();
	
	
	void setBuildVariants(IBuildVariants variants);

	IBuildVariants getBuildVariants();

	void loadPathmap(InputStream input, PathmapFileFormat format);

	void loadPathmap(Path input);

	void addPathmapVariable(String key, String value);

	void setTrackResouces(boolean enabled);

	boolean isTrackingResourcesEnabled();

	Set<Path> getAllLoadedFiles();

	void dispose();

	MessageList getMessageList();
}
