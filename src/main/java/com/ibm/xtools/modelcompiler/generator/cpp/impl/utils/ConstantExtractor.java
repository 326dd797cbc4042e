/*
 * Collects named constant values for each transformation-configuration node, then merges them
 * across prerequisite nodes. findConstants creates one ExtractorRunnable for each node that has
 * constant definitions or a provider property, and runs them on the common ForkJoinPool. Each
 * runnable decodes its definition strings into assignments, workspace files or external files, and
 * stores the resulting map on its node. Files are read through FileParserManager, which keeps one
 * FileParser per path, so a file named by several nodes is parsed once and its result reused.
 * initialize then runs overrideConstants, which layers prerequisite constants under each node's
 * own and pushes the last node's constants onto the others.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.utils;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;

public class ConstantExtractor {

	/**
	 * The kinds decodeConstantDefinition recognises: a platform resource reference, any other text
	 * containing '=' as an assignment, and any remaining non-empty text as a file path.
	 */
	enum ConstantDefinitionType{
		WorkspaceFile,
		ExternalFile,
		Assignment}

	static class ConstantDefinitionInfo {

		/**
		 * Returned for a definition that is empty after cleaning; callers compare it by identity
		 * and skip it, while null means an invalid definition.
		 */
		static final ConstantDefinitionInfo EMPTY=new ConstantDefinitionInfo(null,null);

		final ConstantDefinitionType type;
		/**
		 * Holds a File for both file kinds and the cleaned String for Assignment.
		 */
		final Object value;

		ConstantDefinitionInfo(ConstantDefinitionType type,Object value){

			this.type=type;
			this.value=value;
		}
	}

	/**
	 * Writes only to its own node, but shares messages and fileParserManager with tasks running
	 * concurrently.
	 */
	class ExtractorRunnable implements Callable<Boolean>{
		final Node node;
		final String provider;
		final List<String> constantDefinitions;;

		public ExtractorRunnable(Node node,String provider,List<String> constantDefinitions){

			this.node=node;
			this.provider=provider.trim();	// Remove whitespace characters
			this.constantDefinitions=constantDefinitions;
		}

		@Override
		public Boolean call() throws Exception {

			Map<String,String> values=processConstantDefinitions();
			// When nothing was found, the node's constants stay untouched, so overrideConstants
			// sees null rather than an empty map.
			if(!values.isEmpty())
				node.setConstants(values);

			return Boolean.TRUE;
		}

		/**
		 * All definitions feed one map, so a later definition overwrites an earlier key; "A=1"
		 * followed by "A=2" yields A=2.
		 */
		Map<String,String> processConstantDefinitions(){

			Map<String,String> values=new HashMap<>();

			for(String def: constantDefinitions){

				ConstantDefinitionInfo info=decodeConstantDefinition(node.task.getEnv(),def);
				if(info==null){
					invalidFormat(def);
					continue;
				}

				if(info==ConstantDefinitionInfo.EMPTY)
					continue;

				switch(info.type){

				case Assignment:
					// assignmentPattern needs a word name before '=' and at least one character
					// after it, so "=5", "X=" and "a.b=3" are reported as invalid.
					if(!extractConstantValueFromAssignment((String)info.value,values))
						invalidFormat((String)info.value);
					break;

				case ExternalFile:
				case WorkspaceFile:
					processFile(values,info);
					break;

				}

			}

			return(values);
		}

		private void processFile(Map<String,String> values,ConstantDefinitionInfo info){

			File file=(File)info.value;
			// Parsers are shared by path, so two nodes naming the same file reuse one parse
			// result.
			FileParser fileParser=fileParserManager.getParser(node.task.getEnv(),file.toPath());
			try{
				values.putAll(fileParser.parse());
			}
			catch(IOException e){
				// Records both the exception and a message naming the file; values gathered from
				// earlier definitions are kept.
				messages.add(new Message(e));
				unaccessibleFile(file.getAbsolutePath());
			}
		}

		void invalidFormat(String text){

			messages.formatError("Invalid format of constant definition in TC: "+
					node.getTransformConfigName()+
					" {"+
					text+
					"} ");
		}

		void unaccessibleFile(String text){

			messages.formatError("Cannot open file {"+text+"} while extracting constants from TC: "+
					node.getTransformConfigName());
		}

		void invalidProviderFormat(String text){

			messages.formatError("Invalid constant provider in TC: "+
					node.getTransformConfigName()+
					" {"+
					text+
					"} ");
		}
	}

	class FileParser{

		final File file;
		final Env env;
		/**
		 * volatile so that the unlocked read in parse sees a map fully built by doParse.
		 */
		volatile Map<String,String> result;
		Pattern[] patterns;

		FileParser(Env env,File file){

			this.env=env;
			this.file=file;
			initPatterns();
		}

		/**
		 * Header-like files (.h, .inl, .inc, in any case) accept only #define and const lines;
		 * other files also accept bare name=value lines, which are tried first.
		 */
		void initPatterns(){

			if(matchFileExtension(file,"h","inl","inc"))
				patterns=headerFilePatterns;
			else
				patterns=constInitFilePatterns;
		}

		/**
		 * Double-checked locking: once parsed, the fast path skips the lock, and the recheck in
		 * doParse keeps a second thread from reading the file again. If reading throws, result
		 * stays null and a later call retries.
		 */
		Map<String,String> parse() throws IOException{

			if(result!=null)
				return(result);

			synchronized(this){
				doParse();
			}

			return(result);

		}

		private void doParse() throws FileNotFoundException, IOException{

			if(result!=null)
				return;

			// Fill a local map so that other threads never see a partially parsed result
			Map<String,String> parsed=new HashMap<>();
			
			BufferedReader reader=new BufferedReader(new FileReader(file),0x3FFFC);
			try{

				String line=null;
				while((line=reader.readLine())!=null){

					// Comments are stripped one line at a time, so a block comment spanning
					// several lines is not removed.
					line=removeCommentsAndMacros(env,line);
					line=line.trim();
					// The first matching pattern wins. In a header, "const int N = 10;" matches
					// constPattern with name N and value "10" after trimming.
					for(Pattern p:patterns){

						Matcher m=p.matcher(line);
						if(m.matches()){
							String name=m.group(1);
							String value=m.group(2);
							// A later line with the same name overwrites the earlier value.
							parsed.put(name.trim(),value.trim());
							break;
						}
					}
				}

				result=parsed;
			}
			finally{
				reader.close();
			}
		}
	}

	class FileParserManager{

		final Map<Path,FileParser> parsers;

		FileParserManager(){

			parsers=new ConcurrentHashMap<Path,FileParser>();
		}

		FileParser getParser(Env env,Path key){

			if(key==null)
				return(null);

			// computeIfAbsent creates at most one parser per path even under concurrent calls; the
			// env of the first caller is the one used for that file.
			FileParser result=parsers.computeIfAbsent(key,k->new FileParser(env,k.toFile()));

			return(result);
		}
	}


	/**
	 * Matches either a block comment or a line comment running to the end of the line.
	 */
	final static Pattern commentPattern=Pattern.compile("(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?://.*)");

	/**
	 * Captures the macro name and a single non-space token; because matches() needs the whole
	 * line, "#define X 1 2" and "#define X" are not taken.
	 */
	final static Pattern definePattern=Pattern.compile("#define\\s+(\\w+)\\s+(\\S+)");	//$NON-NLS-1$

	/**
	 * The greedy ".*" backtracks to the last '=', so the value is the text between the last '='
	 * and the final ';'.
	 */
	final static Pattern constPattern=Pattern.compile("const\\s+\\w+\\s+(\\w+).*=(.*);");	//$NON-NLS-1$

	final static Pattern assignmentPattern=Pattern.compile("(\\w+)\\s*=(.+)");	//$NON-NLS-1$

	final static Pattern[] headerFilePatterns={
			definePattern,
			constPattern
	};

	final static Pattern[] constInitFilePatterns={
			assignmentPattern,
			definePattern,
			constPattern
	};

	final static String platformResourcePrefix="platform:/resource/";	//$NON-NLS-1$
	
	final static String platformResourceShortPrefix="@";	//$NON-NLS-1$

	final MessageList messages;

	final Node[] nodes;

	final FileParserManager fileParserManager;

	final IPlatformURIResolver resolver;

	/**
	 * Cleared by findConstants when no node has definitions, which lets overrideConstants skip
	 * merging.
	 */
	boolean hasConstants=true;

	public ConstantExtractor(MessageList messages,List<Node> nodes,IRTModelLoader loader){

		// The order of nodes matters: the last one is treated as the root.
		this.nodes=nodes.toArray(new Node[nodes.size()]);
		fileParserManager=new FileParserManager();
		this.messages=messages;
		this.resolver=loader.getPlatformURIResolver();
	}


	public void initialize(){

		findConstants();
		overrideConstants();
	}

	/*
	 * Merge the constants of prerequisite nodes into each node; a node's own
	 * constants take precedence over those of its prerequisites.
	 * Constants of the root node (the last one) and its prerequisites are then
	 * applied to all other nodes.
	 */
	private void overrideConstants(){

		if(nodes.length==1||!hasConstants)
			return;

		// Taken before the loop replaces node maps, so it reflects constants as extracted.
		Map<String,String> rootNodeConstants=getRootNodeConstants();

		for(Node node:nodes){

			// Prerequisites are applied in list order, so a later prerequisite wins over an
			// earlier one, and the node's own values are put last and win over all of them.
			Map<String,String> map=new TreeMap<>();

			for(Node prereqNode:node.getPrerequisites()){

				Map<String,String> prereqMap=prereqNode.getConstants();
				if(prereqMap==null)
					continue;

				map.putAll(prereqMap);
			}

			if(node.getConstants()!=null)
				map.putAll(node.getConstants());

			if(!map.isEmpty())
				node.setConstants(map);
		}

		if(!rootNodeConstants.isEmpty()){

			// Excludes the root itself; root values overwrite same-named ones, e.g. node 0 with
			// A=1 and a root with A=2 ends with A=2.
			for(int i=0;i<nodes.length-1;i++){

				Map<String,String> constants=nodes[i].getConstants();
				if(constants!=null)
					constants.putAll(rootNodeConstants);	// Propagate root node constants
				else
					nodes[i].setConstants(rootNodeConstants);

			}
		}
	}

	private Map<String,String> getRootNodeConstants(){

		// The root's own constants go in first, so here a prerequisite's value replaces the root's
		// value for the same name.
		Node rootNode=nodes[nodes.length-1];

		Map<String,String> rootNodeConstants=new TreeMap<>();
		if(rootNode.getConstants()!=null)
			rootNodeConstants.putAll(rootNode.getConstants());

		for(Node node:rootNode.getPrerequisites()){
			if(node.getConstants()!=null)
				rootNodeConstants.putAll(node.getConstants());
		}

		return(rootNodeConstants);
	}

	private void findConstants(){

		List<ExtractorRunnable> tasks=new ArrayList<>(nodes.length/3);

		for(Node node:nodes){

			String provider=node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.ConstantProvider","");
			List<String> values=getStrings(node.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.ConstantDefinitions",null));

			// Nodes that have neither property get no task.
			if(!values.isEmpty()||provider.length()!=0)
				tasks.add(new ExtractorRunnable(node,provider,values));
		}

		if(tasks.isEmpty()){
			hasConstants=false;
			return;
		}

		try{
			// Blocks until every task ends; an exception thrown inside a task is held in its
			// future, which is never queried, so it is not rethrown here.
			ForkJoinPool.commonPool().invokeAll(tasks);
		}
		catch(Exception e){

			messages.formatWarning("Failed to find constants: %s",	//$NON-NLS-1$
					e.getLocalizedMessage());
			messages.formatText(Message.convertToText(null,e));
		}

	}

	/**
	 * Strips comments, then resolves variables through VarReplacer with the given env; null or
	 * empty input gives "".
	 */
	static String removeCommentsAndMacros(Env env,String s){

		if(s==null||s.length()==0)
			return("");

		Matcher m=commentPattern.matcher(s);
		return(VarReplacer.resolveString(env, m.replaceAll("")).trim());
	}

	static List<String> getStrings(Object v) {
		// Convert a value to a list of strings

		List<String> result = new ArrayList<>();
		// Values that are not collections, including null, yield an empty list, and non-string
		// elements are dropped.
		if (v instanceof Collection<?>) {

			for (Object it : ((Collection<?>) v).toArray()) {
				if (it instanceof String)
					result.add((String) it);
			}
		}
		return (result);
	}

	static boolean matchFileExtension(File file, String ... ext) {

		if(file==null||ext==null)
			return(false);

		String name = file.getName();
		if(name==null||name.length()==0)
			return(false);

		// Only the text after the last dot counts, so "a.tar.h" matches "h", and a name without a
		// dot never matches.
		final int i = name.lastIndexOf('.');
		if (i >= 0) {
			for (String it : ext) {
				if (name.substring(i + 1).equalsIgnoreCase(it))
					return(true);
			}
		}

		return(false);
	}

	ConstantDefinitionInfo decodeConstantDefinition(Env env,String text){

		if(text==null)
			return(null);

		try{
			text=removeCommentsAndMacros(env,text.trim());
			// The platform prefixes are checked before '=', so a resource path containing '=' is
			// still treated as a file.
			if(text.startsWith(platformResourcePrefix)){

				URI uri=URI.createURI(text);
				if(uri.isPlatformResource()){
					return(new ConstantDefinitionInfo(
							ConstantDefinitionType.WorkspaceFile,
							resolver.resolveAsPath(uri).toFile()));
				}
				else
					return(null);
			}

			if(text.startsWith(platformResourceShortPrefix)){

				URI uri=URI.createPlatformResourceURI(text.substring(1),true);
				if(uri.isPlatformResource()){
					return(new ConstantDefinitionInfo(
							ConstantDefinitionType.WorkspaceFile,
							resolver.resolveAsPath(uri).toFile()));
				}
				else
					return(null);
			}

			// An '=' anywhere makes the text an assignment, so "dir/x=y.txt" is never read as a
			// file.
			if(text.indexOf('=')>=0)
				return(new ConstantDefinitionInfo(ConstantDefinitionType.Assignment,text));
			else if(text.length()>0)
				return(new ConstantDefinitionInfo(ConstantDefinitionType.ExternalFile,new File(text)));

			return(ConstantDefinitionInfo.EMPTY);
		}
		catch(Exception e){
			// Exceptions from URI parsing or resolving are recorded and turned into null, which
			// the caller reports as an invalid format.
			messages.add(new Message(e));
		}

		return(null);
	}

	boolean extractConstantValueFromAssignment(String text,Map<String,String> values){

		Matcher m=assignmentPattern.matcher(text);
		if(m.matches()){
			String name=m.group(1);
			String value=m.group(2);
			// Values are not trimmed here: "A = 1" stores name A with value " 1".
			values.put(name, value);
			return(true);
		}

		return(false);
	}
}
