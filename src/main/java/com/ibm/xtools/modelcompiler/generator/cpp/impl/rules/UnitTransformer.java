package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclaration;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate;
import com.ibm.xtools.cpp2.model.CPPConditionalExpression;
import com.ibm.xtools.cpp2.model.CPPConditionalExpressionAlternate;
import com.ibm.xtools.cpp2.model.CPPConditionalKind;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPIfStatement;
import com.ibm.xtools.cpp2.model.CPPInclude;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.core.tc.CppTransformType;
import com.ibm.xtools.modelcompiler.core.tc.threads.LogicalThread;
import com.ibm.xtools.modelcompiler.core.tc.threads.PhysicalThread;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.NodeToFileMapping;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Holds only static members and nested helpers; transform is the entry point.
 */
public final class UnitTransformer {

	/**
	 * Generates the thread, system descriptor and entry-point declarations of one node into the
	 * context's root declarations; its maps accumulate state, so each node needs a fresh instance.
	 */
	static final class Builder {

		/**
		 * Runs of carriage returns and line feeds, collapsed to one space in defaultArgs so the
		 * argument list stays on one generated line.
		 */
		static final Pattern LineEnds = Pattern.compile("[\\n\\r]+"); //$NON-NLS-1$

		final CPPContext context;

		final CPPFactory factory;

		CPPFramework framework;

		final CPPGenerator generator;

		final Node node;

		/**
		 * Keyed by physical thread name; being a TreeMap, iteration and so the order of generated
		 * variables, creations and deletions follows sorted names.
		 */
		final Map<String, PhysicalInfo> physicalMap;

		/**
		 * Maps each logical thread name to the PhysicalInfo whose controller it is bound to;
		 * sorted, so the assignments in _rtg_mapLogicalThreads come in name order.
		 */
		final Map<String, PhysicalInfo> logicalMap;

		final org.eclipse.uml2.uml.Class topCapsule;

		final String topCapsuleName;

		public Builder(CPPContext context, Node node){
			this.context = context;
			this.generator = context.generator;
			this.factory = CPPFactory.eINSTANCE;
			this.framework = generator.getFramework();
			this.logicalMap = new TreeMap<String, PhysicalInfo>();
			this.node = node;
			this.physicalMap = new TreeMap<String, PhysicalInfo>();
			this.topCapsule = node.getTopCapsule();
			// Null when the node has no top capsule; the executable path returns early in that
			// case.
			this.topCapsuleName = (topCapsule != null) ? RTUtils.getTrimmedName(topCapsule) : null;
		}

		/**
		 * Emits the statement "lhs = rhs;"; the left side is parsed from text by the framework.
		 */
		void addAssign(List<CPPStatement> body, String lhs, CPPExpression rhs){
			CPPBinary assign = factory.createCPPBinary();
			assign.setLeft(framework.getExpression(lhs));
			assign.setOperator("="); //$NON-NLS-1$
			assign.setRight(rhs);
			body.add(CppModelUtil.newExpressionStatement(assign));
		}

		void addAssign(List<CPPStatement> body, String lhs, String rhs){
			addAssign(body, lhs, framework.getExpression(rhs));
		}

		/**
		 * Emits "delete var;" as an expression statement.
		 */
		void addDelete(List<CPPStatement> body, String var){
			CPPExpression delete = framework.getExpression("delete ".concat(var)); //$NON-NLS-1$
			body.add(CppModelUtil.newExpressionStatement(delete));
		}

		/**
		 * Appends the named thread's priority, then its stack size; the name must already be in
		 * physicalMap, otherwise get returns null and the dereference throws NullPointerException.
		 */
		void addThreadInfo(List<CPPExpression> body, String threadName){
			PhysicalThread thread = physicalMap.get(threadName).thread;
			body.add(framework.getExpression(thread.getPriority()));
			body.add(framework.getExpression(thread.getStackSize()));
		}

		/**
		 * Chooses the steps by node type: a plain executable gets threads, descriptor, default
		 * arguments and entry point; a test executable gets no descriptor or entry point; any
		 * other type gets only logical controller variables.
		 */
		public void build(){
			if ( node.isType(CppTransformType.Executable) ){
				// An executable need not have a top capsule
				if ( topCapsule == null ){
					return;
				}
				// Must run first: it fills physicalMap and logicalMap, which the descriptor and
				// the create, delete and map functions read.
				buildExeThreads();
				buildSystemDescriptor();
				buildDefaultArgs();
				buildEntryPoint();
				buildExeGlobalSignals();
			}else if ( node.isType(CppTransformType.TestExecutable) ){
				buildExeThreads();
				buildDefaultArgs();
				buildExeGlobalSignals();
			}else{
				buildLibThreads();
				buildLibGlobalSignals();
			}
		}

		/**
		 * Declares default_argv in the body only, initialized with the composite wrapping the text
		 * built by defaultArgs.
		 */
		void buildDefaultArgs(){
			CPPCompositeExpression value = factory.createCPPCompositeExpression();
			value.getExpressions().add(defaultArgs());
			//
			CPPVariable args = factory.createCPPVariable();
			args.setInHeader(false);
			args.setInitialValue(value);
			args.setName("default_argv"); //$NON-NLS-1$
			context.addRootDeclaration(args);
			args.setType(framework.StringArray);
		}

		/**
		 * Generates RTMain::entryPoint(argc, argv): when argc is zero or less it falls back to
		 * argc 1 and default_argv, then copies both into _argc and _argv, points _system at
		 * _rtg_system and returns execute().
		 */
		void buildEntryPoint(){

			CPPCompositeStatement block = factory.createCPPCompositeStatement();
			List<CPPStatement> body = block.getBody();
			//
			CPPBinary test = factory.createCPPBinary();
			test.setLeft(framework.getExpression("argc")); //$NON-NLS-1$
			test.setOperator("<="); //$NON-NLS-1$
			test.setRight(framework.getInteger(0));
			//
			CPPCompositeStatement ifBlock = factory.createCPPCompositeStatement();
			List<CPPStatement> ifBody = ifBlock.getBody();
			//
			addAssign(ifBody, "argc", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			addAssign(ifBody, "argv", "default_argv"); //$NON-NLS-1$ //$NON-NLS-2$
			//
			CPPConditional ifCond = factory.createCPPConditional();
			ifCond.setBody(ifBlock);
			ifCond.setCondition(test);
			//
			CPPIfStatement ifStmt = factory.createCPPIfStatement();
			ifStmt.getConditionals().add(ifCond);
			body.add(ifStmt);
			//
			addAssign(body, "_argc", "argc"); //$NON-NLS-1$ //$NON-NLS-2$
			addAssign(body, "_argv", "argv"); //$NON-NLS-1$ //$NON-NLS-2$
			//
			addAssign(body, "_system", "&_rtg_system"); //$NON-NLS-1$ //$NON-NLS-2$
			//
			CPPReturn execute = factory.createCPPReturn();
			execute.setValue(CppModelUtil.newFunctionCall("execute")); //$NON-NLS-1$
			body.add(execute);
			//
			CPPFunction entry = factory.createCPPFunction();
			entry.setBody(block);
			entry.setInHeader(false);
			entry.setName("RTMain::entryPoint"); //$NON-NLS-1$
			entry.setReturnType(framework.INT);
			context.addRootDeclaration(entry);
			//
			CppModelUtil.newParameter(entry, "argc", framework.INT); //$NON-NLS-1$
			// argv is a pointer to the framework's constant string type.
			CppModelUtil.newParameter(entry, "argv", generator.getTypeManager().getPointer(framework.StringConst)); //$NON-NLS-1$
		}

		void buildExeGlobalSignals(){}

		/**
		 * Reads the unit's thread property; only PhysicalThread items are used here, and a
		 * repeated physical name is skipped so the first one wins.
		 */
		void buildExeThreads(){
			Object threads = node.task.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.Threads"); //$NON-NLS-1$
			if ( threads instanceof Collection ){
				for ( Object thread : (Collection) threads ){
					if ( !(thread instanceof PhysicalThread) ){
						continue;
					}
					PhysicalThread physical = (PhysicalThread) thread;
					String physicalName = physical.getName();
					if ( physicalMap.containsKey(physicalName) ){
						continue;
					}
					PhysicalInfo physicalInfo = new PhysicalInfo(physical);
					physicalMap.put(physicalName, physicalInfo);
					for ( LogicalThread logical : physical.getLogicalThreads() ){
						String logicalName = logical.getName();
						// The first mapping of a logical thread wins
						if ( logicalMap.containsKey(logicalName) ){
							continue;
						}
						logicalMap.put(logicalName, physicalInfo);
					}
				}
			}
			//
			boolean addLogical = physicalMap.isEmpty() && (threads instanceof Collection);
			// Adds the default threads and marks them system, including user entries that share a
			// default name, so they get no generated variables or create and delete code.
			PhysicalInfo.addSystemThreads(physicalMap);
			if ( addLogical ){
				PhysicalInfo info = physicalMap.get("MainThread"); //$NON-NLS-1$
				for ( Object thread : (Collection) threads ){
					if ( thread instanceof LogicalThread ){
						logicalMap.put( ((LogicalThread) thread).getName(), info);
					}
				}
			}
			//
			buildLogicalThreads(logicalMap.keySet(), true);
			//
			CPPConditionalDeclarationAlternate threaded = factory.createCPPConditionalDeclarationAlternate();
			threaded.setCondition("USE_THREADS"); //$NON-NLS-1$
			threaded.setKind(CPPConditionalKind.IF);
			List<CPPDeclaration> threadedDeclarations = threaded.getDeclarations();
			//
			CPPConditionalDeclarationAlternate unthreaded = factory.createCPPConditionalDeclarationAlternate();
			unthreaded.setKind(CPPConditionalKind.ELSE);
			//
			for ( PhysicalInfo info : physicalMap.values() ){
				if ( info.isSystem ){
					continue;
				}
				// Set controller and thread variables only if not main and timer
				CPPVariable var;
				threadedDeclarations.add( var = factory.createCPPVariable());
				var.setInHeader(false);
				var.setName(info.controllerName);
				var.setStatic(true);
				var.setType(framework.RTControllerPtr);
				threadedDeclarations.add( var = factory.createCPPVariable());
				var.setInHeader(false);
				var.setName(info.threadName);
				var.setStatic(true);
				var.setType(framework.RTThreadPtr);
			}
			// The variables are added first so the functions that assign and delete them follow
			// their declarations.
			createThreads(threadedDeclarations);
			deleteThreads(threadedDeclarations);
			mapLogicalThreads(threadedDeclarations, true);
			// The #else branch gets its own _rtg_mapLogicalThreads, which binds every logical
			// thread to its controller parameter.
			mapLogicalThreads(unthreaded.getDeclarations(), false);
			//
			CPPConditionalDeclaration conditional = factory.createCPPConditionalDeclaration();
			conditional.setInHeader(false);
			context.addRootDeclaration(conditional);
			List<CPPConditionalDeclarationAlternate> alternates = conditional.getAlternates();
			alternates.add(threaded);
			alternates.add(unthreaded);
		}

		void buildLibGlobalSignals(){}

		/**
		 * For a library, declares a controller pointer per logical thread name, taken only from
		 * LogicalThread items; the TreeSet drops repeated names and sorts the rest.
		 */
		void buildLibThreads(){
			Object threads = node.task.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.Threads"); //$NON-NLS-1$
			Collection<String> names = new TreeSet<String>();
			if ( threads instanceof Collection ){
				for ( Object thread : (Collection) threads ){
					if ( !(thread instanceof LogicalThread) ){
						continue;
					}
					LogicalThread logical = (LogicalThread) thread;
					String logicalName = logical.getName();
					if ( names.add(logicalName) ){
					}
				}
			}
			buildLogicalThreads(names, false);
		}

		/**
		 * inBody is true for executables, which define the variables, and false for libraries.
		 */
		void buildLogicalThreads(Collection<String> names, boolean inBody){
			CPPVariable var;
			for ( String logicalName : names ){
				var = factory.createCPPVariable();
				var.setInBody(inBody);
				var.setName(logicalName);
				context.addRootDeclaration(var);
				var.setType(framework.RTControllerPtr);
			}
		}

		/**
		 * Declares the static _rtg_system descriptor, initialized from the composite that
		 * fillSystemDescriptor fills.
		 */
		void buildSystemDescriptor(){
			// rtsystem descriptor
			CPPCompositeExpression value = factory.createCPPCompositeExpression();
			fillSystemDescriptor(value.getExpressions());
			//
			CPPVariable descriptor = factory.createCPPVariable();
			descriptor.setInHeader(false);
			descriptor.setInitialValue(value);
			descriptor.setName("_rtg_system"); //$NON-NLS-1$
			context.addRootDeclaration(descriptor);
			descriptor.setStatic(true);
			descriptor.setType(framework.RTSystemDescriptor);
		}

		/**
		 * Generates static _rtg_createThreads, taking a debugger parameter, which for each
		 * non-system thread constructs the controller and then the RTThread; this order is needed
		 * because the RTThread is built from the controller variable.
		 */
		void createThreads(List<CPPDeclaration> declarations){
			// Create threads
			List<CPPStatement> body = newStaticFunction(declarations, "_rtg_createThreads", "debugger", framework.RTDebuggerPtr); //$NON-NLS-1$ //$NON-NLS-2$
			// Physical threads other than main and timer
			for ( PhysicalInfo info : physicalMap.values() ){
				if ( info.isSystem ){
					continue;
				}
				// Add thread controller
				addAssign(body, info.controllerName, newController(info.thread));
				// Add thread
				addAssign(body, info.threadName, newRTThread(info));
			}
		}

		/**
		 * Builds the initializer text: with top capsule "Top" and the property "-a\n-b", the
		 * result is "\"Top\", -a -b"; an empty or blank property gives just "\"Top\"". The
		 * property text is copied unquoted, so it must already be valid initializer syntax.
		 */
		CPPExpression defaultArgs(){
			StringBuilder buffer = new StringBuilder();
			// The executable name
			buffer.append('"');
			buffer.append(topCapsuleName);
			buffer.append('"');
			// Additional command line arguments and or test name
			String value = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.DefaultArguments", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
			if ( value.length() != 0 ){
				Matcher matcher = LineEnds.matcher(value);
				buffer.append(", "); //$NON-NLS-1$
				buffer.append( matcher.replaceAll(" ")); //$NON-NLS-1$
			}
			return framework.getExpression(buffer.toString());
		}

		/**
		 * Generates static _rtg_deleteThreads, with no parameter, which deletes each thread before
		 * its controller, the reverse of creation order.
		 */
		void deleteThreads(List<CPPDeclaration> declarations){
			List<CPPStatement> body = newStaticFunction(declarations, "_rtg_deleteThreads", null, null); //$NON-NLS-1$
			// Physical threads other than main and timer
			for ( PhysicalInfo info : physicalMap.values() ){
				if ( info.isSystem ){
					continue;
				}
				// Delete thread
				addDelete(body, info.threadName);
				// Delete thread controller
				addDelete(body, info.controllerName);
			}
		}

		/**
		 * Fills the descriptor initializer positionally: the top capsule address, then under
		 * USE_THREADS main priority, main stack, timer priority, timer stack, the create and
		 * delete functions, and finally _rtg_mapLogicalThreads. The order must match the
		 * descriptor's fields.
		 */
		void fillSystemDescriptor(List<CPPExpression> body){
			CPPConditionalExpressionAlternate alternate = factory.createCPPConditionalExpressionAlternate();
			alternate.setCondition("USE_THREADS"); //$NON-NLS-1$
			alternate.setKind(CPPConditionalKind.IF);
			List<CPPExpression> threadedBody = alternate.getExpressions();
			//
			addThreadInfo( threadedBody, "MainThread"); //$NON-NLS-1$
			addThreadInfo( threadedBody, "TimerThread"); //$NON-NLS-1$
			threadedBody.add(framework.getExpression("_rtg_createThreads")); //$NON-NLS-1$
			threadedBody.add(framework.getExpression("_rtg_deleteThreads")); //$NON-NLS-1$
			//
			CPPConditionalExpression conditional = factory.createCPPConditionalExpression();
			// Only an IF alternate is added, so without USE_THREADS the thread entries are simply
			// absent from the initializer.
			conditional.getAlternates().add(alternate);
			//
			// The class descriptor must be in this source!
			context.organizer.addFwCapsule(topCapsule, Locations.InBody);
			body.add(framework.getAddress(topCapsuleName));
			body.add(conditional);
			body.add(framework.getExpression("_rtg_mapLogicalThreads")); //$NON-NLS-1$
		}

		/**
		 * Generates static _rtg_mapLogicalThreads(controller). When threaded, each logical name is
		 * assigned its physical thread's controller name; MainThread's is "controller", which is
		 * the parameter itself. When unthreaded, every logical name is assigned the parameter.
		 */
		void mapLogicalThreads(List<CPPDeclaration> declarations, boolean threaded){

			String name = "_rtg_mapLogicalThreads"; //$NON-NLS-1$

			CPPCompositeStatement block = factory.createCPPCompositeStatement();
			List<CPPStatement> body = block.getBody();
			//
			body = newStaticFunction(declarations, name, "controller", framework.RTControllerPtr); //$NON-NLS-1$
			// Logical to physical thread mapping
			String physicalName = "controller"; //$NON-NLS-1$
			for ( Map.Entry<String, PhysicalInfo> entry : logicalMap.entrySet() ){
				String logicalName = entry.getKey();
				if ( threaded ){
					physicalName = entry.getValue().controllerName;
				}
				addAssign(body, logicalName, physicalName);
			}
		}

		/**
		 * Returns an expression that constructs a new physical thread controller
		 * @param thread The physical thread whose controller is to be created
		 */
		CPPExpression newController(PhysicalThread thread){
			// Builds "new Impl(debugger, \"name\")" using the thread's implementation class;
			// "debugger" refers to the parameter of _rtg_createThreads, so this only makes sense
			// inside that body.
			return CppModelUtil.newConstruction(//
					thread.getImplementationClass(),
					framework.getExpression("debugger"), //$NON-NLS-1$
					framework.getString(thread.getName())
			);
		}

		/**
		 * Returns an expression that constructs a new physical RTThread
		 * @param info The info for the physical thread
		 */
		CPPExpression newRTThread(PhysicalInfo info){
			// Note the argument order here is controller, stack size, priority, while the
			// descriptor lists priority before stack size.
			return CppModelUtil.newConstruction(//
					"RTThread", //$NON-NLS-1$
					framework.getExpression(info.controllerName), //
					framework.getExpression(info.thread.getStackSize()), //
					framework.getExpression(info.thread.getPriority())
			);
		}

		/**
		 * Creates and adds a static void function to the declarations.  The function takes
		 * one parameter, or none if the parameter type is null.
		 * @param declarations The declaration collection to which to add the function.
		 * @param name The name of the function.
		 * @param parmName The name of the parameter.
		 * @param parmType The type of the parameter, or null for no parameter.
		 * @return The body of the function.
		 */
		List<CPPStatement> newStaticFunction(List<CPPDeclaration> declarations, //
				String name, String parmName, CPPDataType parmType){
			CPPCompositeStatement block = factory.createCPPCompositeStatement();
			CPPFunction function = factory.createCPPFunction();
			function.setBody(block);
			function.setInHeader(false);
			function.setName(name);
			function.setStatic(true);
			function.setReturnType(framework.VOID);
			if ( parmType != null ){
				CppModelUtil.newParameter(function, parmName, parmType);
			}
			// The function is added to declarations before callers fill it; the returned list is
			// the live body, so statements added later still appear in it.
			declarations.add(function);
			return block.getBody();
		}
	}

	/**
	 * Generated names and the system flag for one physical thread.
	 */
	static final class PhysicalInfo {

		/**
		 * For each default thread, reuses the existing entry or adds a new one, then marks it
		 * system; callers skip system entries when generating variables and create and delete
		 * code.
		 */
		public static void addSystemThreads(Map<String, PhysicalInfo> map){
			for ( PhysicalThread thread : PhysicalThread.getDefaults() ){
				String name = thread.getName();
				PhysicalInfo info = map.get(name);
				if ( info == null ){
					map.put(name, info = new PhysicalInfo(thread));
				}
				info.isSystem = true;
			}
		}

		/**
		 * "controller" for MainThread, matching the parameter name in _rtg_mapLogicalThreads;
		 * otherwise the name plus "RTS", e.g. "WorkerRTS".
		 */
		public final String controllerName;

		/**
		 * Not final because addSystemThreads sets it after construction.
		 */
		public boolean isSystem;

		public final PhysicalThread thread;

		/**
		 * Null for MainThread; only read for entries that are not system.
		 */
		public final String threadName;

		public PhysicalInfo(PhysicalThread thread){
			this.thread = thread;
			String name = thread.getName();
			if ( "MainThread".equals(name) ){ //$NON-NLS-1$
				this.controllerName = "controller"; //$NON-NLS-1$
				this.threadName = null;
				this.isSystem = true;
			}else{
				this.controllerName = name.concat("RTS"); //$NON-NLS-1$
				this.threadName = "OTPhysThr_".concat(name); //$NON-NLS-1$
				this.isSystem = false;
			}
		}
	}

	/**
	 * Adds include declarations after the pragma implementation for the includes.
	 * 
	 * @param context
	 *        The current constructing source file unit, the top level context in such construction.
	 * @param node
	 *        The transform node being compiled.
	 * @param classes
	 *        The data class elements in the transform node.
	 */
	static void addIncludes(CPPContext context, Node node, List<NamedElement> classes){
		if ( classes.isEmpty() ){
			return;
		}
		// Add the included files pragma prefix
		List<CPPDeclaration> declarations = context.file.getDeclarations();
		String extension = context.file.getBodyExtension();
		CPPFactory factory = CPPFactory.eINSTANCE;
		CPPMacro macro = factory.createCPPMacro();
		macro.setInHeader(false);
		macro.setName("PRAGMA_IMPLEMENTED"); //$NON-NLS-1$
		// The macro is added before the includes so the included sources see it defined.
		declarations.add(macro);
		//
		for ( NamedElement element : classes ){
			Path sourcePath = context.generator.getSourcePath(node, element);
			// Source path plus the body extension, e.g. "pkg/Foo" and "cpp" give the quoted
			// include "pkg/Foo.cpp".
			String filename = sourcePath.toString() + '.' + extension;
			CPPInclude include;
			declarations.add(include = factory.createCPPInclude());
			include.setFilename(filename);
			include.setInHeader(false);
			include.setQuoted(true);
		}
	}

	/**
	 * Adds header-only guarded macro definitions: ATTR_UNUSED always, and LIKELY when the
	 * fast-lane property is set. Each is defined only if it is not already defined, with a GNU
	 * form under __GNUC__ and a plain form otherwise.
	 */
	static void addGCCSpecificMacros(//
			CPPSourceFile file, //
			Node node //
	){
		List<CPPDeclaration> declarations = file.getDeclarations();
		CPPFactory factory = CPPFactory.eINSTANCE;
		//
		// Ignorable attribute macro definition
		//
		CPPConditionalDeclaration conditional = factory.createCPPConditionalDeclaration();
		conditional.setInHeader(true);
		conditional.setInBody(false);
		//
		CPPConditionalDeclaration gnucCond = factory.createCPPConditionalDeclaration();
		gnucCond.setInHeader(true);
		gnucCond.setInBody(false);
		//
		CPPConditionalDeclarationAlternate gnucAlt = factory.createCPPConditionalDeclarationAlternate();
		gnucAlt.setCondition("__GNUC__"); //$NON-NLS-1$
		gnucAlt.setKind(CPPConditionalKind.IFDEF);
		//
		CPPMacro gnucMacro;
		//
		// GNU definition of ATTR_UNUSED
		//
		gnucMacro = factory.createCPPMacro();
		gnucMacro.setName("ATTR_UNUSED"); //$NON-NLS-1$
		gnucMacro.setReplacement("__attribute__((unused))"); //$NON-NLS-1$
		gnucAlt.getDeclarations().add(gnucMacro);
		gnucCond.getAlternates().add(gnucAlt);
		//
		gnucAlt = factory.createCPPConditionalDeclarationAlternate();
		gnucAlt.setKind(CPPConditionalKind.ELSE);
		gnucMacro = factory.createCPPMacro();
		gnucMacro.setName("ATTR_UNUSED"); //$NON-NLS-1$
		// The non-GNU ATTR_UNUSED has no replacement, so it expands to nothing.
		gnucAlt.getDeclarations().add(gnucMacro);
		gnucCond.getAlternates().add(gnucAlt);
		//
		CPPConditionalDeclarationAlternate alternate = factory.createCPPConditionalDeclarationAlternate();
		alternate.setCondition("ATTR_UNUSED"); //$NON-NLS-1$
		alternate.setKind(CPPConditionalKind.IFNDEF);
		alternate.getDeclarations().add(gnucCond);
		conditional.getAlternates().add(alternate);
		declarations.add(conditional);

		//
		// Likely branch macro definition
		//
		if ( node.getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.FastLaneForFrequent", false) ){ //$NON-NLS-1$

			conditional = factory.createCPPConditionalDeclaration();
			conditional.setInHeader(true);
			conditional.setInBody(false);
			//
			gnucCond = factory.createCPPConditionalDeclaration();
			gnucCond.setInHeader(true);
			gnucCond.setInBody(false);
			//
			gnucAlt = factory.createCPPConditionalDeclarationAlternate();
			gnucAlt.setCondition("__GNUC__"); //$NON-NLS-1$
			gnucAlt.setKind(CPPConditionalKind.IFDEF);
			//
			// GNU definition of LIKELY
			//
			gnucMacro = factory.createCPPMacro();
			gnucMacro.setName("LIKELY(x)"); //$NON-NLS-1$
			gnucMacro.setReplacement("__builtin_expect((x),1)"); //$NON-NLS-1$
			gnucAlt.getDeclarations().add(gnucMacro);
			gnucCond.getAlternates().add(gnucAlt);
			//
			gnucAlt = factory.createCPPConditionalDeclarationAlternate();
			gnucAlt.setKind(CPPConditionalKind.ELSE);
			gnucMacro = factory.createCPPMacro();
			gnucMacro.setName("LIKELY(x)"); //$NON-NLS-1$
			// Without GNU support LIKELY(x) expands to (x), keeping the value but dropping the
			// hint.
			gnucMacro.setReplacement("(x)");//$NON-NLS-1$
			gnucAlt.getDeclarations().add(gnucMacro);
			gnucCond.getAlternates().add(gnucAlt);
			//
			alternate = factory.createCPPConditionalDeclarationAlternate();
			alternate.setCondition("LIKELY"); //$NON-NLS-1$
			alternate.setKind(CPPConditionalKind.IFNDEF);
			alternate.getDeclarations().add(gnucCond);
			conditional.getAlternates().add(alternate);
			declarations.add(conditional);
		}
	}

	/**
	 * Completes the declarations for the source file based on the specified component.
	 * 
	 * @param context
	 *        The current source file context being constructed.
	 * @param node
	 *        The specified transform unit being compiled.
	 */
	static void createNodeUnit(CPPContext context, Node node){

		// Set tags to apply for this unit
		Path path = context.generator.getTransformUnitPath(node);
		CPPSourceFile file = context.file;
		String headerExt = node.getHeaderExtension();
		String copyrightText = node.getCopyrightText();

		file.setBodyDocumentation(copyrightText);
		file.setBodyExtension(node.getBodyExtension());
		file.setHeaderDocumentation(copyrightText);
		file.setHeaderExtension(headerExt);
		// The header guard is derived from the directory containing the unit path.
		file.setHeaderProtectionMacro(NodeToFileMapping.getHeaderProtectionMacro(path.getParent(), file));

		// Add the pragma header with references to the compiled classes
		List<NamedElement> classes = getIncludedClasses(node);
		if ( classes.size() > 1 ){
			Collections.sort(classes, (c1, c2) -> c1.getName().compareTo(c2.getName()));
		}
		if ( context.generator.isShortUnitInclude(node) ){
			Path shortPath = context.generator.getTransformUnitShortPath(node);
			new PragmaGenerator(context.generator, file).addPragmas(node, shortPath, classes);
		}else{
			new PragmaGenerator(context.generator, file).addPragmas(node, path, classes);
		}
		// Add macros for GCC attribute support
		addGCCSpecificMacros(file, node);

		// Add include references to prerequisite transform units
		for ( Node prereq : getIncludedNodes(node) ){
			context.organizer.addInclude(prereq, Locations.InHeader);
		}

		// Add the common preface, if any
		String commonPreface = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.CommonPreface", null); //$NON-NLS-1$
		// A blank preface is turned into null before it is passed on.
		commonPreface = (commonPreface != null) ? commonPreface.trim() : null;
		if ( commonPreface != null && commonPreface.length() == 0 ){
			commonPreface = null;
		}
		context.addPreface(commonPreface, Locations.InHeader);

		// If we are in the TargetRTS environment we need to add
		// code to define the threads used and, for an executable, to define
		// a generic entry point and the top level class descriptor
		if ( node.isEnvironment(CppEnvironment.TargetRTS) ){
			// Thread and entry-point code is generated only for the TargetRTS environment.
			new Builder(context, node).build();
		}

		// We need to add includes for the retained data classes
		// of this program
		addIncludes(context, node, classes);

		// Finally add headers needed only in the CPP file
		// (following the pragma includes)
		context.organizer.addIncludeOnlyInBody(node);
	}

	/**
	 * True for any element that is not a capsule, protocol or primitive type, including elements
	 * that are not classes.
	 */
	public static boolean isDataClass(EObject element){
		return !(RTUtils.isCapsule(element) //
				|| RTUtils.isProtocol(element) //
		|| RTUtils.isPrimitiveType(element)//
				);
	}

	public static List<NamedElement> getIncludedClasses(Node node){

		// CompileIndividually defaults to true, so the list is empty unless the property is set to
		// false.
		if ( node.getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompileIndividually", true) ){ //$NON-NLS-1$
			return Collections.emptyList();
		}
		//
		List<NamedElement> classes = new ArrayList<NamedElement>();
		for ( EObject element : node.getSources() ){
			if ( isDataClass(element) ){// Compile only the classes
				// Each data-class source is cast to NamedElement; a source of any other kind would
				// throw ClassCastException.
				classes.add((NamedElement) element);
			}
		}
		return classes;
	}

	/**
	 * Collects the nodes reached through external-library prerequisites, removes those also
	 * reached through regular prerequisites, then appends each direct regular prerequisite. The
	 * LinkedHashSet keeps that insertion order and drops repeats.
	 */
	static Set<Node> getIncludedNodes(Node node){
		Set<Node> nodes = new LinkedHashSet<Node>();
		Set<Node> other = new HashSet<Node>();
		// Need to exclude prerequisite classes represented in externals
		for ( Node prereq : node.getPrerequisites() ){
			if ( prereq.isType(CppTransformType.ExternalLibrary) ){
				prereq.addPrerequisitesFirstTo(nodes);
			}else{
				prereq.addPrerequisitesFirstTo(other);
			}
		}
		if ( !other.isEmpty() ){
			// A node reachable both through an external library and a regular prerequisite is
			// dropped here and gets no include of its own.
			nodes.removeAll(other);
		}
		for ( Node prereq : node.getPrerequisites() ){
			if ( !prereq.isType(CppTransformType.ExternalLibrary) ){
				nodes.add(prereq);
			}
		}
		return nodes;
	}

	// External transform units are not transformed.
	public static void transform(Node node, CPPContext context){
		if ( node.isExternal() ){
			return;
		}
		createNodeUnit(context, node);
	}
}
