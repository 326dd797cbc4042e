package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

import com.ibm.xtools.cpp2.model.CPPContainer;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFolder;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPProject;
import com.ibm.xtools.cpp2.model.CPPResource;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPWorkspace;
import com.ibm.xtools.modelcompiler.common.FileContext;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGeneratorRef;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Manages translation of Nodes (grouping of UML models and output location information)
 * into their corresponding CPPSourceFile instances. This class is responsible to create
 * the Workspace that represents the destination project and its folder structure.
 */
public class NodeToFileMapping implements ICPPGeneratorRef {

	/** Source representation: the Nodes */
	protected final ModelToNodeMapping nodeMapping;
	
	/** Message report */
	protected final MessageList messages;
	
	/** Representation of actual Eclipse workspace */
	protected final CPPWorkspace workspace;
	
	/** Access to the generator */
	protected CPPGenerator generator;
	
	/**
	 * Constructor.
	 * 
	 * @param messages
	 * @param mapping
	 */
	public NodeToFileMapping(MessageList messages, ModelToNodeMapping mapping) {
		nodeMapping = mapping;
		this.messages = messages;
		this.workspace = mapping.getWorkspace();
	}
	
	/**
	 * Facade for all node to file mapping tasks.
	 */
	public void generate() {

		int count = nodeMapping.getRootCount();
		for (int i = 0; i < count; ++i) {
			generate(nodeMapping.getOrderedNodes(i));			
		}
	}

	
	/**
	 * Determines CPPProject name for the given namespace. For example,
	 * "platform:/resource/MyModel/..." will result into "MyModel".
	 * For filesystem path it is the last segment of the uri. For example,
	 * "file:/c:/temp/MyModel.h" and "file:/usr/local/temp/MyModel.h" will
	 * give "MyModel.h".
	 * 
	 * @param uri
	 * @return
	 */
	public static String getProjectName(URI uri){
		if (uri == null) return null;
		if (uri.isPlatformResource()){		
			// Project name is the first segment after the resource root;
			// escaped characters such as spaces are decoded
			String n = URI.decode(uri.segment(1));
			return n;
			
		} else if (uri.isFile()){		
			// Since filesystem URI does not provide information about
			// project alone, we let Java to return filename of the uri
			Path p = Paths.get(uri.toFileString());
			return p.getFileName().toString();
		} 
		return null;
	}
	
	/**
	 * Create the output projects for sources (i.e. models) nodes assigned to it.
	 * 
	 * @param list
	 */
	protected void generate(final List<Node> list) {
		
		EList<CPPResource> resources = workspace.getResources();
		list.forEach(node->{
			if(!node.isRTComponent()){ // Only models and model interfaces generates code files
				
				// Determine the name of the target project from the task output URI
				URI uri = node.task.getOutputURI();
				if(uri==null){
					generator.trace("Found empty output URI for task %s", node.task.getId()); 
				} else {
					String projectName = getProjectName(uri);
					if(projectName!=null){
						CPPProject project = CPPFactory.eINSTANCE.createCPPProject();
						project.setName(projectName);
						resources.add(project);		
						generate( node, project);
					} else {
						messages.formatError("Cannot determine project name from %s", uri);
					}
				}
			}	
		});
	}
	
	/**
	 * Helper function creates the output folder structure in the destination folder. Also the
	 * includes sub-directory content.
	 * 
	 * @param node
	 * @param rootFolder
	 * @return
	 */
	protected CPPContainer generateUnitContainer(Node node, CPPProject rootFolder) {

		// Create folder structure
		URI ns = node.task.getOutputURI();
		CPPContainer currentParent = rootFolder;
		
		// Get the configured base path
		Path rootPath = generator.getOutputLocation().resolve(rootFolder.getName());
		Path containerPath = rootPath;
		
		// Add folder structure
		if(ns.isPlatformResource()){
			// From project node skip the workspace root and project, leaving first level for folders
			for(int i=2;i<ns.segmentCount(); ++i){
				String dirName = URI.decode(ns.segment(i));
				containerPath = containerPath.resolve(dirName);
				CPPFolder newFolder = CPPFactory.eINSTANCE.createCPPFolder();
				newFolder.setName(dirName);
				currentParent.getResources().add(newFolder);
				currentParent = newFolder; 
			}
	
		} 

		// Get include/unit directory
		String includeDir = (String)node.task.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.UnitSubdirectory");
		if(includeDir!=null && includeDir.length() > 0){
			
			// Replace any embedded variables and store result to Node only 
			VarReplacer varReplacer = new VarReplacer(node.task.getEnv());
			varReplacer.map("TCONFIG_NAME", node.getTransformConfigName());
			includeDir = varReplacer.replace(includeDir);
			
			// Add folder structure
			Path includeDirPath = Paths.get(includeDir).normalize();
			node.setCachedProperty("com.ibm.xtools.umldt.rt.transform.c.UnitSubdirectory", includeDirPath);
			
			CPPFolder newFolder = null;
			for (Path p : includeDirPath){
				String dirName = p.toString();
				newFolder = CPPFactory.eINSTANCE.createCPPFolder();
				newFolder.setName(dirName);
				currentParent.getResources().add(newFolder);
				currentParent = newFolder;				
			}
		}
		
		// Store include structure to node
		node.setTargetContainer(rootPath, containerPath);
		return currentParent;
	}
	
	/**
	 * Helper function creates the output folder structure in the destination folder. Also the
	 * source sub-directory content.
	 * 
	 * @param node
	 * @param rootFolder
	 * @return
	 */
	protected CPPContainer generateSourceContainer(Node node, CPPProject rootFolder){
		
		// Create folder structure
		URI ns = node.task.getOutputURI();
		CPPContainer currentParent = rootFolder;

		// Add folder structure
		if(ns.isPlatformResource()){
			// From project node skip the workspace root and project, leaving first level for folders
			for(int i=2;i<ns.segmentCount(); ++i){
				String dirName = URI.decode(ns.segment(i));
				CPPFolder newFolder = CPPFactory.eINSTANCE.createCPPFolder();
				newFolder.setName(dirName);
				currentParent.getResources().add(newFolder);
				currentParent = newFolder; 
			}
		}

		// Get source directory
		String srcDir = (String)node.task.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.SourceSubdirectory");
		if(srcDir!=null && srcDir.length() > 0){
			// Add folder structure
			Path srcDirPath = Paths.get(srcDir).normalize();
			CPPFolder newFolder = null;
			for (Path p : srcDirPath){
				String dirName = p.toString();
				newFolder = CPPFactory.eINSTANCE.createCPPFolder();
				newFolder.setName(dirName);
				currentParent.getResources().add(newFolder);
				currentParent = newFolder;				
			}
		}
		return currentParent;
	}
	

	
	/**
	 * Generate the files and folders for the elements in the given Node. Each source
	 * element gets its own file in the source container, and the node itself is mapped
	 * to the transform/unit file.
	 * 
	 * @param node The node to be generated
	 * @param rootFolder The root folder where parent folder will be created
	 */
	protected void generate(Node node, CPPProject rootFolder){
		
		// External elements do not generate code
		if(node.isExternal()) return;
		
		String targetProject = (String)node.task.getProperty("CONTEXT_TARGET_CONTAINER"); 
		if(targetProject==null || targetProject.trim().length()==0 ){
			messages.formatError(new FileContext(node.getNodeFile()),
					"Target project cannot be empty");
			return;
		} 
		
		
		// Target folder structure for generated source files 
		CPPContainer pnt = generateSourceContainer(node, rootFolder);
		
		// Optional support of file artifacts
		boolean supportArtifacts = node.getRoot().getBooleanProperty(
				"com.ibm.xtools.umldt.rt.transform.cpp.SupportFileArtifacts", false);
		
		// Start generation 
		node.setSourceContainer(pnt);
		
		// Create mapping between elements and files: note - it is possible that several element names
		// generate to same filename to same directory path. Generator does not check uniqueness of file names.  
		
		node.getSources().stream()
			// Skip file artifacts unless they are supported
			.filter(eObj->(!(eObj instanceof Artifact) || supportArtifacts))
			// Skip elements filtered by the generator
			.filter(eObj->!generator.isSourceFiltered(eObj))
  		    .forEach(eObj->{
			// Skip external elements: those do NOT generate code
			if(generator.isExternal(eObj)) return;
			CPPSourceFile sf = CPPFactory.eINSTANCE.createCPPSourceFile();
			sf.setName(RTUtils.getName(eObj));
			// Header-protection define is unique to folder
			sf.setHeaderProtectionMacro(getHeaderProtectionMacro(getSourceDirPath(node), sf));
			pnt.getResources().add(sf);
			node.addFileMapping(eObj, sf);
			configureExtension(node, sf);
			configureDocumentation(node, sf);
		});

		// If node itself is filtered then it does not contain anything generated to unit
		if (!generator.isNodeFiltered(node)){
			
			CPPContainer unitContainer = generateUnitContainer(node, rootFolder);

			// Create target unit file. This is generated according to node root object
			CPPSourceFile sf = CPPFactory.eINSTANCE.createCPPSourceFile();
			sf.setName(getTransformUnitName(node));
			unitContainer.getResources().add(sf);
			node.addFileMapping(sf);
			
			// Update the unit folder mapping
			node.setUnitContainer(unitContainer);	
		}
	}

	/**
	 * Configure unit file extensions.
	 * 
	 * @param n Source Node
	 * @param sf Source file to be configured
	 */
	protected void configureExtension(Node n, CPPSourceFile sf){
		sf.setHeaderExtension(n.getHeaderExtension());
		sf.setBodyExtension(n.getBodyExtension());
	}
	
	/**
	 * Create documentation text property for source files.
	 * @param n Source Node
	 * @param sf Source file to be configured
	 */
	protected void configureDocumentation(Node n, CPPSourceFile sf){
		sf.setHeaderDocumentation(n.getHeaderDocumentation());
		sf.setBodyDocumentation(n.getBodyDocumentation());
	}

	/**
	 * Create header protection macro name for given sub-directory path (in destination folder)
	 * and for given C-file name.
	 * 
	 * @param relFilePath
	 * @param sf
	 * @return
	 */
	public static String getHeaderProtectionMacro(Path relFilePath, CPPSourceFile sf){
		StringBuilder sb = new StringBuilder();
		// Add directory prefix, first segment is also added
		if(relFilePath!=null){
			relFilePath.forEach(e->{
				String p = e.toString();
				if(p.length() > 0){
					sb.append(p);
					sb.append('_');
				}	
			});
		}
		sb.append(sf.getName()).append("_h");
		return sb.toString();
	}
	
	// Debugging
	/**
	 * Print out the workspace.
	 */
	public void trace(){
		if(!messages.isTraceEnabled()) return;
		messages.trace( "Workspace content: ");
		workspace.eAllContents().forEachRemaining(eobj->messages.trace("   %s", eobj));
	}

	// Interface to generator
	
	/**
	 * Called by the generator to set the generator instance to
	 * the mapper. The generator reference may be needed to query
	 * properties etc.
	 * 
	 * @param g
	 */
	@Override
	public void setGenerator(ICPPGenerator g){
		this.generator = (CPPGenerator)g;
	}
	
	/**
	 * Current context for the generator backreference.
	 * 
	 * @return
	 */
	@Override
	public ICPPGenerator getGenerator(){
		return generator;
	}	
	
	/**
	 * Generate include path for an element which exists currently in the Node set.
	 * The path is the element's path in the source directory with the header extension.
	 * 
	 * @param e
	 * @return
	 */
	public String getIncludePathFor(final NamedElement e) {
		Node n = nodeMapping.getOwningNode(e);
		if(n!=null){
			if(e instanceof Artifact){
				// Include full path to element
			}
			Path unitPath =  getSourcePath(n, e);
			StringBuilder sb = new StringBuilder(unitPath.toString());
			return sb.append('.').append(getHeaderExtension(n)).toString();
		}
		return null;
	}
	
	/**
	 * Resolves the directory path where the element with given type 
	 * is stored within the Node. The path is always relevant to
	 * the source directory.
	 * 
	 * @param node Node which contain the element
	 * @param propId Property describing the target subdirectory
	 * @param defaultsVal Value used if the property is not set
	 * @return
	 */
	Path getFolderPath(Node node, String propId, String defaultsVal) {
		String str = (String) node.task.getProperty(propId);
		if (str == null ){
			str = defaultsVal;
		}
		return Paths.get(str);
	}	
	
	/**
	 * Determines the directory path relative to the directory where sources 
	 * are generated. If property is null then uses an empty path.
	 * 
	 * @param node
	 * @return
	 */
	public Path getSourceDirPath(Node node){
		return getFolderPath(node, "com.ibm.xtools.umldt.rt.transform.cpp.SourceSubdirectory", "");
	}
	
	/**
	 * Resolves the include path without any extensions.
	 * 
	 * @param n
	 * @param elem
	 * @return
	 */
	public Path getSourcePath(Node n, NamedElement elem){
		return getSourceDirPath(n).resolve(elem.getName());
	}	
	
	/**
	 * Resolves the extension for the header files.
	 *  
	 * @param node Source node
	 * @return extension without the dot in front of it
	 */
	public String getHeaderExtension(Node node){
		String str = (String) node.task.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.HeaderExtension");
		if (str == null || str.length() == 0 ){
			str = "h"; // No dot prefix here
		}
		return str;
	}
	
	/**
	 * Resolves the content from the include file name property. This is
	 * needed for external elements as those are not handled by the normal include
	 * path calculation methods.
	 *  
	 * @param n Source node
	 * @return include text if defined
	 */
	public String getIncludeFilename(Node n){
		String val = n.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.IncludeFilename","");
		val = VarReplacer.resolveString(n.task.getEnv(), val).trim();
		if(val.length() == 0) val = null;
		return val;		
	}

	public boolean isShortUnitInclude(Node n){
		return n.getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.ShortUnitInclude", false);
	}
	
	
	/**
	 * This method composes the relative include path of the unit file of the given
	 * node. Path is returned in OS native form.
	 * 
	 * @param n Source node
	 * @return Destination include path with header file extension
	 */
	public String getIncludePathFor(final Node n) {
		Path p;
		if(n.isExternal){
			// External elements has their own include property
			return getIncludeFilename(n);
		} else if(isShortUnitInclude(n)) {
			p = Paths.get(getTransformUnitName(n));
		} else {
			p = getTransformUnitPath(n);
		}
		return addHeaderExtension(p,n).toString();
	}
	
	/**
	 * Adds file extension to header file
	 * @param p Path to which extension is added
	 * @param n Source content
	 * @return
	 */
	Path addHeaderExtension(Path p, Node n){

		String extension = getHeaderExtension(n); // No dot prefix here
		StringBuilder sb = new StringBuilder(p.toString());
		sb.append('.').append(extension); 
		return Paths.get(sb.toString());
	}
	
	
	
	/**
	 * The name can be modified according the property value. This function resolves
	 * the modification for given node and caches it as property value to the node itself.
	 *
	 * @param n Node where this property is defined and therefore into which it will be cached 
	 * @return Adjusted node name
	 */
	public String getTransformUnitName(Node n){

		// First time call resolves the name value
		String nodeUnitId = (String)n.getCachedProperty("com.ibm.xtools.umldt.rt.transform.cpp.UnitName");
		if( nodeUnitId!=null) return nodeUnitId;
		// Resolve Unit name
		nodeUnitId = n.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.UnitName", "UnitName");
		
		VarReplacer varReplacer = new VarReplacer(n.task.getEnv());
		varReplacer.map("TCONFIG_NAME", n.getTransformConfigName());
		String finalId  = varReplacer.replace(nodeUnitId);
	
		// Check simple file system character limitations
		if( (finalId.indexOf('/') >= 0) ||  (finalId.indexOf('\\') >= 0 ) ) { 
			messages.formatWarning(new FileContext(n.getNodeFile()),
					"Invalid characters found in unit name '%s'", finalId);
					// remove illegal characters
			finalId = finalId.replaceAll("[\\/\\\\]", "");
		}
		
		// Once again store the value
		n.setCachedProperty("com.ibm.xtools.umldt.rt.transform.cpp.UnitName", finalId);
		return finalId;
	}

	
	/**
	 * Calculates folder path for the unit file
	 * 
	 * @param n Node to resolve
	 * @return Resolved destination path
	 */
	public Path getTransformDirPath(Node n){
		// Get sub-dir path
		String dirPath = n.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.UnitSubdirectory", "");
		VarReplacer varReplacer = new VarReplacer(n.task.getEnv());
		varReplacer.map("TCONFIG_NAME", n.getTransformConfigName());
		return Paths.get(varReplacer.replace(dirPath));
	}
	

	/**
	 * Composes the unit level name in format of 
	 *    <path-to-unit>/<unit-name>
	 * The <path-to-unit> is calculated from the unit subdirectory property
	 * and <unit-name> is resolved by getTransformUnitName.
	 *  
	 * @param n
	 * @return
	 */
	public Path getTransformUnitPath(Node n){
		return getTransformDirPath(n).resolve(getTransformUnitName(n));
	}
	
	/**
	 * Provides the unit name alone as a path.
	 * @param n
	 * @return
	 */
	public Path getTransformUnitShortPath(Node n){
		return Paths.get(getTransformUnitName(n));
	}
	
	/**
	 * Passes the mapping between source elements and generated files of all nodes
	 * to the given collector.
	 *  
	 * @param collector Receiver of the mappings
	 */
	public void collectMapping(FileMappingCollector collector) {
		
		nodeMapping.getOrderedNodes().forEach(node->{
			
			node.getFileMapping().forEach(mapping->{
				collector.add(node, mapping.sourceFile, mapping.eObject);
				mapping.sourceFile.eAllContents().forEachRemaining(it->{
					if(it instanceof CPPNode){
						EObject sourceElem = SourceElement.getSourceEObject((CPPNode) it);
						if(sourceElem!=null){
							collector.add(node, mapping.sourceFile, sourceElem);
						}
					}
				});
			});
			// Process file artifacts of the node
			node.getFileArtifacts().forEach(file->{
				collector.add(node, file.getHeaderFile(), file.getUri());
				collector.add(node, file.getImplFile(), file.getUri());
			});
		});
	}

	
	
	
}
