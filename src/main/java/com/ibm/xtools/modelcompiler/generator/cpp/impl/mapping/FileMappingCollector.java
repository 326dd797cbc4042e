/*
 * Gathers which generated source files belong to which model element, per target project, and
 * writes that to disk. Both add methods file an entry under the node's target project and a model
 * URI string. Each entry joins the node file and a source path with '|', and every source path is
 * also remembered separately. write serialises the nested map into a zip, and writeSyncMap writes
 * a text file listing resolver projects and the collected sources.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.models.cpp.util.FileGenerationExtension;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class FileMappingCollector
{
	static final int PROJ_SECTION = 0x50;
	static final int URI_SECTION = 0x55;
	static final int FILE_SECTION = 0x46;
	
	final CPPGenerator generator;
	/**
	 * Maps project path to model URI string to 'nodeFile|sourcePath' keys, all insertion-ordered
	 * and free of duplicates.
	 */
	final Map<Path, Map<String, Set<String>>> mapping = new LinkedHashMap<>();
	final Set<Path> allSources = new LinkedHashSet<>();
	
	public FileMappingCollector(CPPGenerator generator)
	{
		this.generator = generator;
	}

	public void add(Node node, CPPSourceFile file, EObject eObject)
	{
		if(node == null || file == null || eObject == null)
			return;
		Path projPath = node.getTargetProject();
		// The element's URI goes through the platform resolver's deresolve first, so the key is
		// that resolved form rather than the raw EMF URI.
		URI uri = generator.getModelLoader().getPlatformURIResolver().deresolve(EcoreUtil.getURI(eObject));
		
		Map<String, Set<String>> m = mapping.computeIfAbsent(projPath, k->new LinkedHashMap<>());
		Set<String> files = m.computeIfAbsent(uri.toString(), k->new LinkedHashSet<>());
		for(Path p : FileGenerationExtension.getOSPath(file))
		{
			// For example, node file 'top' and path 'src/A.cpp' give the key 'top|src/A.cpp'; one
			// key is added per OS path the file maps to.
			String key = node.getNodeFile().toString() + "|" + p.toString();
			files.add(key);
			allSources.add(p);
		}
	}

	public void add(Node node, Path file, String uri)
	{
		if(node == null || file == null || uri == null)
			return;
		Path projPath = node.getTargetProject();
		Map<String, Set<String>> m = mapping.computeIfAbsent(projPath, k->new LinkedHashMap<>());
		Set<String> files = m.computeIfAbsent(uri.toString(), k->new LinkedHashSet<>());
		String key = node.getNodeFile().toString() + "|" + file.toString();
		files.add(key);
		allSources.add(file);
	}
	
	public void write(Path path)
	{
		// The zip holds one entry, '_mapping'. Each record is an int section tag followed by a
		// writeUTF string: a project first, then each of its URIs, each followed by its files.
		try(ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(path)));
			DataOutputStream out = new DataOutputStream(zip))
		{
			ZipEntry ze = new ZipEntry("_mapping");
			zip.putNextEntry(ze);
			for(Entry<Path, Map<String, Set<String>>> entry : mapping.entrySet())
			{
				Path proj = entry.getKey();
				Map<String, Set<String>> data = entry.getValue();
				// Projects with no URIs get no header, so a reader never sees an empty project
				// section.
				if(data.isEmpty())
					continue;
				
				out.writeInt(PROJ_SECTION);
				out.writeUTF(proj.toString());
				for(Entry<String, Set<String>> mapping : data.entrySet())
				{
					out.writeInt(URI_SECTION);
					out.writeUTF(mapping.getKey());
					for(String p : mapping.getValue())
					{
						out.writeInt(FILE_SECTION);
						out.writeUTF(p);
					}
				}				
			}
			zip.closeEntry();
			
		} catch (IOException e) {
			generator.error("An error occured while writing mapping information");
			generator.getMessageList().add(new Message(e));
			try {
				// Removes the partial archive so no truncated mapping is left behind; a failed
				// delete is ignored.
				Files.delete(path);
			} catch (IOException e1) {
			}
		}
	}
	
	public void writeSyncMap(String syncMap)
	{
		// Writes a UTF-8 text file with platform line endings: a '[projects]' section produced by
		// the resolver, then '[sources]' with one path per line. Errors of any kind are reported
		// only, and the file is left in place.
		try(OutputStream out = Files.newOutputStream(Paths.get(syncMap)))
		{
			out.write("[projects]".getBytes("UTF-8"));
			out.write(System.lineSeparator().getBytes("UTF-8"));
			generator.getModelLoader().getPlatformURIResolver().serialize(out);
			
			out.write("[sources]".getBytes("UTF-8"));
			out.write(System.lineSeparator().getBytes("UTF-8"));
			for(Path p : allSources)
			{
				out.write(p.toString().getBytes("UTF-8"));
				out.write(System.lineSeparator().getBytes("UTF-8"));
			}
		}catch(Exception e)
		{
			generator.error("An error occured while writing sync map");
			generator.getMessageList().add(new Message(e));
		}
	}	
}
