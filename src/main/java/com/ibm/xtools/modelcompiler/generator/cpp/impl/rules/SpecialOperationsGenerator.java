package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPCompositeTypeKind;
import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPForLoop;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPIfStatement;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.cpp2.model.CPPUnary;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ClassNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CPPSpecialOperationsTypeWriter;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModifierExtention;
import com.ibm.xtools.modelcompiler.models.cpp.util.ExtensionHelper;
import com.ibm.xtools.modelcompiler.models.cpp.util.ICPPModelExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;

public class SpecialOperationsGenerator {


	static class Base
	{
		/***
		 * The name of the iteration index for arrays.
		 */
		static final String rtg_index = "rtg_index"; //$NON-NLS-1$

	
		
		protected final CPPFactory          factory;
		protected final CPPFramework        framework;
		protected final CPPGenerator        generator;
		protected final CPPTransformer      transformer;
		
		
		protected final CPPContext context;
		
		Base(CPPContext context)
		{
			factory = CPPFactory.eINSTANCE;
			generator   = context.generator;
			framework   = generator.getFramework();
			transformer = generator.getTransformer();
			this.context = context;
		}
	
		/***
		 * Add a statement to initialize a singleton field in the target type using 
		 * the default value of the field in the source type.
		 * 
		 * @param info The field for which the default value is applied.
		 * @param list The list of partial initializers in to which the default value 
		 * statement is appended.
		 * @param reference CPP expression to the field to be initialized
		 */
		final void buildInitializer(FieldInfo info, List<CPPPartInitializer> list, String reference)
		{
			Property property = info.getField();
			ValueSpecification value = property.getDefaultValue();
			if(value == null)
				return;
			
			String init = CppModelUtil.getInitializer(property);
			if(init != null)
				list.add(CppModelUtil.newPartInitializer(reference, framework.getExpression(init)));
		}
		
		final void initializeFields(List<FieldInfo> fields, CPPConstructor ctor)
		{
			List<CPPStatement> body = ctor.getBody().getBody();
			List<CPPPartInitializer> init = ctor.getPartInitializers();
			boolean optimize = generator.shouldOptimizeMultiDimAccess();
			
			boolean index = false;
			for(FieldInfo    info : fields)
			{
				int dims      = info.getDimensionCount();
				String name   = info.getReference(rtg_index); //$NON-NLS-1$			
				
				if(dims == 0 && info.getInitializerKind() == CppPropertyAccessor.InitializerKind.Constructor)
				{
					buildInitializer(info, init, name);
					continue;
				}
				
				String[]  decls = info.getDimenstions();
				String    value = info.getInitializer();
					
				if(optimize == false && decls.length > 0)
					name = info.getMultiDimReference(rtg_index);
				
				
				if(value == null)
					continue;
					
				CPPExpression expr      = newBinary(name, "=", value); //$NON-NLS-1$
				CPPStatement statement = CppModelUtil.newExpressionStatement(expr);
				
				if(optimize)
				{
					if(dims != 0)
					{
						statement = newLoopDown(statement,info);
						index     = true;
					}
				}
				else
				{
					// Add the nested for loops. Work from the end of the list 
					// first.
					for(int index2 = decls.length - 1; index2 >= 0; -- index2)
					{
						statement = newDimLoopDown(statement, info, rtg_index + String.valueOf(index2),decls[index2]);
					}
				}
				
				body.add(statement);
			}
			
			if(index)
			{
				insertIndexVar(body);
			}
		}
		
		final void insertIndexVar(List<CPPStatement> body)
		{
			// If a loop index is used, declare it outside the loops
			CPPVariable indexVar = factory.createCPPVariable();
			indexVar.setName(rtg_index);
			indexVar.setType(framework.INT);
			body.add(0,indexVar);	
		}
		
		final CPPExpression newBinary(String left, String op, String right)
		{
			CPPBinary binary = factory.createCPPBinary();
			binary.setLeft(framework.getExpression(left));
			binary.setOperator(op);
			binary.setRight(framework.getExpression(right));
			return binary;
		}
		
	
		/**
		 * Create a for loop. The step will be a descending iteration. The upper
		 * bound will be the totally number of elements in the field. (Basically it 
		 * creates  single dimensional array. The index in the body is the variable
		 * rtg_index. This allow the assignment of a single dimensional array element
		 * when the build options to no assumed multidimensional support are specified.
		 * 
		 * @param body The loop body.
		 * @param info The FieldInfo that drives the creation of the loop.
		 * @return the loop statement
		 */
		final CPPStatement newLoopDown(CPPStatement body, FieldInfo info)
		{
			CPPForLoop loop = factory.createCPPForLoop();
			loop.setInitializer(framework.getExpression("rtg_index = " + info.getTotalSize() + " - 1")); //$NON-NLS-1$ //$NON-NLS-2$
			loop.setCondition(framework.getExpression("rtg_index >= 0")); //$NON-NLS-1$
			loop.setBody(body);
			loop.setIncrement(framework.getExpression(" -- rtg_index")); //$NON-NLS-1$
			return loop;	
		}
		
		final CPPStatement newDimLoopDown(CPPStatement body, FieldInfo info, String index, String limit)
		{
			CPPForLoop loop = factory.createCPPForLoop();
			loop.setInitializer(framework.getExpression("int " + index + " = " + limit + " - 1"));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			loop.setCondition(framework.getExpression(index + " >= 0")); //$NON-NLS-1$
			loop.setBody(body);
			loop.setIncrement(framework.getExpression(" -- " + index)); //$NON-NLS-1$
			return loop;	
		}
		
		final CPPStatement newLoopUp(CPPStatement body, FieldInfo info)
		{
			
			CPPForLoop loop = factory.createCPPForLoop();
			loop.setInitializer(framework.getExpression("rtg_index = 0")); //$NON-NLS-1$
			loop.setCondition(framework.getExpression("rtg_index < " + info.getTotalSize())); //$NON-NLS-1$ //$NON-NLS-2$
			loop.setIncrement(framework.getExpression(" ++ rtg_index")); //$NON-NLS-1$
			loop.setBody(body);
			
			return loop;
		
		}
	}

	public static class DefaultConstructorExt implements ICPPModelExtension
	{
		public static final String ID ="defaultConstructor"; //$NON-NLS-1$
		public String getID() { return ID; }
		
		CPPConstructor constructor;

		DefaultConstructorExt(CPPConstructor constructor)
		{
			this.constructor = constructor;
		}
		
		public static void set(CPPNode node, CPPConstructor constructor)
		{
			DefaultConstructorExt extension = (DefaultConstructorExt)ExtensionHelper.getExtension(node, ID);
			
			if(constructor == null && extension != null)
			{
				node.getExtension().remove(extension);
			}
			else if(extension == null)
			{
				extension = new DefaultConstructorExt(constructor);
				node.getExtension().add(extension);
			}
			else
			{
				extension.setConstructor(constructor);
			}
		}
		
		void setConstructor(CPPConstructor constructor)
		{
			this.constructor = constructor;
		}
		
		public static CPPConstructor get(CPPNode node)
		{
			CPPConstructor result = null;
			
			DefaultConstructorExt extension = (DefaultConstructorExt)ExtensionHelper.getExtension(node, ID);
			
			if(extension != null)
				result = extension.constructor;
			
			return result;
		}
	}

	
	final static class Builder extends Base
	{
	
		
		
		final static OperationTester _AllDefaultParms = 
			new OperationTester() {
					@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
			{
				return allDefaultParms(context, op);
			}
		};
		
		
		final static OperationTester _EqualitySignature = 
			new OperationTester ()
			{
				@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
			{
				int typesNeeded;

				if(isMember(op, context))
				{
					if(!op.isQuery())
						return false;
				
					typesNeeded = 1;
				}
				else
					typesNeeded = 2;
				
				// Get a const reference to the owner type. Incorporate some name
				// variations into the expression. The result, typePattern, is a
				// pattern that is suitable for finding the parameter type.
				Pattern typePattern = constRefPattern(owner);
				
				// Now initialize an array with copies of the parameter type pattern 
				Pattern[] constRefs = new Pattern[typesNeeded];
				do
				{
					--typesNeeded;
					constRefs[typesNeeded] = typePattern;
				} 
				while(typesNeeded != 0);
				
				// Test if the operation reflects the type patterns
				return typesMatch(context, op, constRefs);
			}
		};
		
		final static OperationTester _MoveEqualitySignature = 
			new OperationTester ()
			{
				@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
			{
				int typesNeeded;

				if(isMember(op, context))
				{
					if(!op.isQuery())
						return false;
				
					typesNeeded = 1;
				}
				else
					typesNeeded = 2;
				
				// Get a && reference to the owner type. Incorporate some name
				// variations into the expression. The result, typePattern, is a
				// pattern that is suitable for finding the parameter type.
				Pattern typePattern = moveRefPattern(owner);
				
				// Now initialize an array with copies of the parameter type pattern 
				Pattern[] constRefs = new Pattern[typesNeeded];
				do
				{
					--typesNeeded;
					constRefs[typesNeeded] = typePattern;
				} 
				while(typesNeeded != 0);
				
				// Test if the operation reflects the type patterns
				return typesMatch(context, op, constRefs);
			}
		};
		
		final static OperationTester _ExtractionParms = 
			new OperationTester () {
					@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
			{
				Pattern constRef = Pattern.compile(RTUtils.getTrimmedName(owner) + "\\s*&"); //$NON-NLS-1$
				return typesMatch(context, op, istreamRef, constRef);
			}
		};
		
		final static OperationTester _InsertionParms = 
			new OperationTester () {
					@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
			{
				Pattern constRef = constRefPattern(owner);
				return typesMatch(context, op, ostreamRef, constRef);
			}
		};
		
		final static OperationTester _OneConstRefParm = 
			new OperationTester () {
					@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
			{
				Pattern constRef = constRefPattern(owner);
					
				return typesMatch(context, op, constRef);
			}
		};
		
		final static OperationTester _OneRefParm = 
			new OperationTester () {
					@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
			{
				Pattern moveRef = moveRefPattern(owner);
					
				return typesMatch(context, op, moveRef);
			}
		};
		

		
		
		final static OperationFinder AssignmentFinder =
			new OperationFinder(NotQueryTester.INSTANCE, new NameTester("operator\\s*="), _OneConstRefParm); //$NON-NLS-1$
		
		final static OperationFinder MoveAssignmentFinder =
			new OperationFinder(NotQueryTester.INSTANCE, new NameTester("operator\\s*="), _OneRefParm); //$NON-NLS-1$

		final static OperationFinder EqualityFinder =
			new OperationFinder(new NameTester("operator\\s*=="), _EqualitySignature); //$NON-NLS-1$

		final static OperationFinder ExtractionFinder =
			new OperationFinder(new NameTester("operator\\s*>>"), _ExtractionParms); //$NON-NLS-1$
		
		final static OperationFinder InequalityFinder =
			new OperationFinder(new NameTester("operator\\s*!="), _EqualitySignature); //$NON-NLS-1$
		
		final static OperationFinder InsertionFinder =
			new OperationFinder(new NameTester("operator\\s*<<"), _InsertionParms); //$NON-NLS-1$

		final static Pattern istreamRef = Pattern.compile("(?:(?:::\\s*)?std\\s*::\\s*)?istream\\s*&"); //$NON-NLS-1$
		
		final static Pattern ostreamRef = Pattern.compile("(?:(?:::\\s*)?std\\s*::\\s*)?ostream\\s*&"); //$NON-NLS-1$
		
	final static Pattern VOID = Pattern.compile("void"); //$NON-NLS-1$
			
		static boolean affectsSignature(CPPContext cppContext, Parameter p)
		{
			if(p.isException())
				return false;
			
			if(p.getDirection() == ParameterDirectionKind.RETURN_LITERAL)
				return false;
			
			if(p.getType() == null && cppContext.generator.getParameterType(p) == null)
				return false;
			
			return true;
		}
		
		
		static boolean allDefaultParms(CPPContext context, Operation op) 
		{

			List<Parameter> parms = op.getOwnedParameters();

			boolean sawVoid = false;
			
			int                i  = 0;
			int count = parms.size();
			for (; i < count; ++ i)
			{
				Parameter parm = parms.get(i);
				
				if(affectsSignature(context, parm) == false)
					continue;
				
				if(sawVoid)
					return false;

				if(typeMatches(context, parm, VOID) == false)
					return allDefaultsAfter(context, parms, i);
				else 
					sawVoid = true;
				
			}
			
		
			return true;
		}
		
		
		static boolean allDefaultsAfter(CPPContext context, List<Parameter> parms, int index) 
		{
	
			int count = parms.size();
			for (; index < count; ++ index) 
			{
				Parameter parm = parms.get(index);
				
				if(affectsSignature(context, parm) == false)
					continue;
				
				if (parm.getDefaultValue() == null)
				{ 
					return false;
				}
			}
			
		
			return true;
		}

		
		static Pattern constRefPattern(Classifier owner)
		{
			String typeName = RTUtils.getTrimmedName(owner);
			String constRef = "const\\s+" + typeName + "\\s*&" + //$NON-NLS-1$ //$NON-NLS-2$
						'|' +
						typeName + "\\s+const\\s*&" + //$NON-NLS-1$
						'|' +
						typeName + "\\s*&\\s*const"; //$NON-NLS-1$
			
			return Pattern.compile(constRef);
			
		}
	
		static Pattern moveRefPattern(Classifier owner)
		{
			String typeName = RTUtils.getTrimmedName(owner);
			String moveRef = "\\s*" +typeName + "\\s*&&" + //$NON-NLS-1$ //$NON-NLS-2$
						'|' + 
						"const\\s+" + typeName + "\\s*&&" + //$NON-NLS-1$ //$NON-NLS-2$
						'|' + 
						"volatile\\s+" + typeName + "\\s*&&" + //$NON-NLS-1$ //$NON-NLS-2$
						'|' + 
						"const\\s+volatile\\s+" + typeName + "\\s*&&"; //$NON-NLS-1$ //$NON-NLS-2$
			
			return Pattern.compile(moveRef);
			
		}
	

	
		static boolean isMember(Operation op, CPPContext cppContext)
		{
			if(op.isStatic())
				return false;
			
			CppPropertyAccessor cppOp = cppContext.generator.newPropertyAccessor(op);
			return cppOp.getOperationKind() == CppPropertyAccessor.OperationKind.Member;
		}
		
		
		/*
		 * Method used to determine if a parameter maps to a particular type.
		 * 
		 * The purpose of the method is to verify, in a loose way, 
		 * that the signature matches the UML context.
		 * 
		 */
		static boolean typeMatches(CPPContext context, Parameter    parm, Pattern  typePattern) 
		{
			CppPropertyAccessor cppParm   = context.generator.newPropertyAccessor(parm);
			String             cppType  = cppParm.getNativeType();

			if(cppType == null)
			{    		
				Type umlType = parm.getType();
				if(umlType == null)
					return false;

				cppType = umlType.getName();
				if(cppType == null)
					return false;
			}

			cppType = cppType.trim();


			Matcher m = typePattern.matcher(cppType);
			return m.matches();

		}
		
	static boolean typesMatch(CPPContext context, Operation op, Pattern... typePatterns ) 
		{
			// gather the parmeters and determine the count of parameters
			List<Parameter>    parms       = op.getOwnedParameters();
			
			// Get the parm count. Note, The type patterns must be equal to or smaller
			// then the parms. Otherwise it can't match.
			final int parmCount   = parms.size();
			final int compareCount = typePatterns.length;
			
			if(parmCount < compareCount)
				return false;
			
			int toCompare = 0;
			
			// ====================
			// Check the parameters
			// ====================
			
			int      index = -1;
while(++ index < parmCount)
			{
			// Get the parm information and skip those that do not affect the signature.
			Parameter parm = parms.get(index);

			if(affectsSignature(context, parm) == false)
				continue;


			// Verify that there is still a type pattern left to compare
			if(toCompare == compareCount)
			{
				// All the patterns were matched; all the remaining parms must
				// have defaults. The loop is terminated and the defaults are checked.
					break;
			}

			// If the parm is not the type pattern needed to match the list,
			// there is no need to check anything else in the loop. The remaining
			// parms are clearly not matching.
			Pattern typePattern = typePatterns[toCompare];
			++ toCompare;
				if (typeMatches(context, parm, typePattern) == false)
					return false;
		
		} 

					
		// ====================
		// Check the default values. This method returns true if all the 
		// remaining parms have associated default values.
		// ====================
		return allDefaultsAfter(context, parms, index);
					}
	
	
		final CppPropertyAccessor accessor;
		
		List<String>        basePartNames = null;
		final org.eclipse.uml2.uml.Class clazz;
		final List<FieldInfo>       fields;
		final boolean hasStatemachine;
		final CPPCompositeType  type;
		
		public Builder(CPPCompositeType type, org.eclipse.uml2.uml.Class clazz, CPPContext context)
		{
			super(context);
			this.clazz  = clazz;
			accessor    = context.generator.newPropertyAccessor(clazz);
			fields      = context.generator.getNonStaticFields(clazz);
			this.type   = type;
			hasStatemachine = hasStatemachine(clazz);
		}
	
		boolean hasStatemachine(org.eclipse.uml2.uml.Class clazz)
		{
			
			if(clazz == null)
				return false;
		
		
			if(this.accessor.generateStateMachine() == false)
				return false;
			
			
			List<Behavior> behaviors = clazz.getOwnedBehaviors();
			for(Behavior b : behaviors)
			{
				if(b instanceof StateMachine)
					return true;
			}
			
			
			return false;
			
		}
		
		void addConstRefParameter(CPPFunction op)
		{
			// Create the const reference to the owner type.
			CPPTypeManager typeManager = context.generator.getTypeManager();
			CPPDataType constRef = typeManager.getReference(typeManager.getConst(type));
			
			// Now add the parameter.
			CppModelUtil.newParameter(op, "rtg_arg", constRef); //$NON-NLS-1$
		}
		
		void addRefParameter(CPPFunction op, String reference)
		{
			if(reference == null)
				return;
			
			// Create the && reference to the owner type.
			CPPTypeManager typeManager = context.generator.getTypeManager();
			CPPDataType ref = typeManager.getReference(typeManager.getReference(type));
			
			// Now add the parameter.
			if(ref != null)
				CppModelUtil.newParameter(op, "rtg_arg", ref); //$NON-NLS-1$
		}
		
		public void build()
		{
			if(accessor.generateDefaultConstructor())
			{
				buildDefaultConstructor();
			}
			
			if(accessor.generateDestructor())
			{
				generator.trace("Generating destructor for %s", clazz); //$NON-NLS-1$
				buildDestructor();
			}
			
			if(accessor.generateCopyConstructor())
			{
				generator.trace("Generating copy constructor for %s", clazz); //$NON-NLS-1$
				buildCopyConstructor();
			}
			
			if(accessor.generateMoveConstructor())
			{
				generator.trace("Generating move constructor for %s", clazz); //$NON-NLS-1$
				buildMoveConstructor();
			}
			
			if(accessor.generateAssignment())
			{
				generator.trace("Generating assignment for %s", clazz); //$NON-NLS-1$
				buildAssignment();
			}
			
			if(accessor.generateMoveAssignment())
			{
				generator.trace("Generating move assignment for %s", clazz); //$NON-NLS-1$
				buildMoveAssignment();
			}
			
			if(accessor.generateEqualityOperator())
			{
				generator.trace("Generating equality operator for %s", clazz); //$NON-NLS-1$
				buildEqualityOperator();
			}
			
			if(accessor.generateInequalityOperator())
			{
				generator.trace("Generating inequality operator for %s", clazz); //$NON-NLS-1$
				buildInequalityOperator();
			}
				
			if(accessor.generateInsertionOperator())
			{
				generator.trace("Generating insertion operator for %s", clazz); //$NON-NLS-1$
				buildInsertionOperator();
			}
		
			if(accessor.generateExtractionOperator())
			{
				generator.trace("Generating extract operator for %s", clazz); //$NON-NLS-1$
				buildExtractionOperator();
			}
			
			
			if(RTUtils.hasSuperNamed(clazz, "RTDataObject")) //$NON-NLS-1$
			{
				generator.trace("Generating buildGetClassData %s", clazz); //$NON-NLS-1$
				buildGetClassData(type);
			}
		}
		
		
		void buildMoveAssignment()
		{
			// Check if the operation already exists.
			if(MoveAssignmentFinder.findIn(context, clazz) != null)
				return;
			
			CPPCompositeStatement body = factory.createCPPCompositeStatement();
			List<CPPStatement>         code = body.getBody();
			
			// Invoke the operator defined by  the base class.
		
			String  externalOperator = "operator="; //$NON-NLS-1$


			for(String partName : getBasePartNames())
			{
				String  opName    = partName + "::" + externalOperator;  //$NON-NLS-1$
				CPPExpression source  = framework.getExpression("rtg_arg"); //$NON-NLS-1$
									
				CPPExpression call    = CppModelUtil.newFunctionCall(opName,source);
				code.add(CppModelUtil.newExpressionStatement(call));
			}
			
			// Initialize the op
			CPPFunction op = CppModelUtil.newMethod(type, externalOperator);
			
			// Use the bound type if there are formal parms
			CPPDataType returnType = type;
			List<CPPTemplateParameter> formals = type.getTemplateFormals();
			if(formals.isEmpty() == false)
			{
				CPPTemplateInstantiation inst = factory.createCPPTemplateInstantiation();
				inst.setBasicType(type);
				
				List<CPPTemplateParameterBinding> parms = inst.getTemplateActuals();
				for(CPPTemplateParameter p  : formals)
				{
					CPPTemplateParameterBinding parm = factory.createCPPTemplateParameterBinding();
					parm.setValueLiteral(p.getName());
					
					parms.add(parm);
				}
					
				returnType = inst;
			}
			op.setReturnType(generator.getTypeManager().getReference(returnType));
			op.setVisibility(CPPVisibility.PUBLIC);
			addRefParameter(op, CPPTypeManager.ParameterType.Type.name());	
			
			// Handle the default extension
			if(accessor.isDefaultMoveAssignmentOperator())
			{
				CppModifierExtention.Modifiers.Default.setValue(op,true);
			}
			
			if(accessor.isDeletedMoveAssignmentOperator())
			{
				CppModifierExtention.Modifiers.Deleted.setValue(op,true);
			}
				
			validateKeyWords(op);
		}
		
		
		private void validateKeyWords(CPPNode node)
		{
			if(node == null)
				return;
			
			if(CppModifierExtention.Modifiers.Default.isSet(node) && 
			   CppModifierExtention.Modifiers.Deleted.isSet(node))
				context.generator.warning(clazz, NLS.bind(ClassNLS.ConflictingKeyWords, clazz.getName()));
		}
		
		/**
		 * Create the compiler generated assignment operator.
		 */
		void buildAssignment()
		{
			// Check if the operation already exists.
			if(AssignmentFinder.findIn(context, clazz) != null)
				return;
			
			boolean optimize  = generator.shouldOptimizeMultiDimAccess();
			
			CPPCompositeStatement funBlock = factory.createCPPCompositeStatement();
			List<CPPStatement>         assignBlock = funBlock.getBody();
			
			// Invoke the operator defined by the base class.
		
			String  externalOperator = "operator="; //$NON-NLS-1$


			for(String partName : getBasePartNames())
			{
				String  opName    = partName + "::" + externalOperator; //$NON-NLS-1$ 
				CPPExpression source  = framework.getExpression("rtg_arg");   //$NON-NLS-1$
				CPPExpression call    = CppModelUtil.newFunctionCall(opName,source);
				assignBlock.add(CppModelUtil.newExpressionStatement(call));
			}
			
			boolean needsIndex = false;
			boolean multiDim = false;
	
			
			for(FieldInfo info : fields)
			{
				if(info.isReadOnly())
					continue;
				
				String    reference    = null;
				
				String[]  decls = info.getDimenstions();
					
				if(optimize == false && decls.length > 0)
					reference = info.getMultiDimReference(rtg_index);
				else
					reference = info.getReference(rtg_index);
					
				CPPExpression     target    = framework.getExpression(reference);
				
				CPPExpression     source    = framework.getExpression("rtg_arg." + reference);     //$NON-NLS-1$
				CPPBinary         assignExpr  = factory.createCPPBinary();
				
				assignExpr.setLeft(target);
				assignExpr.setRight(source);
				assignExpr.setOperator("=");     //$NON-NLS-1$
									
				CPPStatement       statement = CppModelUtil.newExpressionStatement(assignExpr);
				
				if(optimize == false)
				{
					multiDim = decls.length > 0;
					
					// Add the nested for loops. Work from the end of the list 
					// first.
					for(int index2 = decls.length - 1; index2 >= 0; -- index2)
					{
						statement = newDimLoopDown(statement, info, rtg_index + String.valueOf(index2),decls[index2]);
					}
				}
				else
				{	
					// Optimized form.
					if(info.getDimensionCount() != 0)
					{
						statement = newLoopDown(statement,info);
						needsIndex = true;
					}
				}
				
				assignBlock.add(statement);
			}
			
		// If the class stores state, then it must be copied as well.
			if(hasStatemachine)
			{
				String stateVar = "rtg_state_" + clazz.getName(); //$NON-NLS-1$
				CPPExpression     target    = framework.getExpression(stateVar);
				
				CPPExpression     source    = framework.getExpression("rtg_arg." + stateVar);  //$NON-NLS-1$
				CPPBinary         assignExpr  = factory.createCPPBinary();
				
				assignExpr.setLeft(target);
				assignExpr.setRight(source);
				assignExpr.setOperator("=");  //$NON-NLS-1$
									
				CPPStatement       statement = CppModelUtil.newExpressionStatement(assignExpr);
				
				assignBlock.add(statement);
			}
			
			if(needsIndex)
			{
				insertIndexVar(assignBlock);			
			}
		
			// Now wrap the assignStatement in an if statement that ensures that
			// self assignment is avoided.
		
			CPPCompositeStatement methodBlock = factory.createCPPCompositeStatement();
			List<CPPStatement>         methodBody  = methodBlock.getBody();
			
			    
			CPPExpression test = framework.getExpression("this != &rtg_arg"); //$NON-NLS-1$
			
			CPPStatement body;
			
			if(optimize)
				body = assignBlock.size() == 1 ? assignBlock.get(0) : funBlock;
			else
				body = (assignBlock.size() == 1  && false == multiDim) ? assignBlock.get(0) : funBlock;
						
			methodBody.add(newIf(test,body));
			methodBody.add(newReturn(framework.getExpression("*this"))); //$NON-NLS-1$
			
			// Initialize the operation
			CPPFunction op = CppModelUtil.newMethod(type, externalOperator);
			op.setBody(methodBlock);
			
			// If this needs to be inline, tag it here.
			
			if(accessor.isAssignmentInline())
				op.setInlineKind(CPPInlineKind.INSIDE_CLASS);
												
			// Use the bound type if there are formal parms
			CPPDataType returnType = type;
			List<CPPTemplateParameter> formals = type.getTemplateFormals();
			if(formals.isEmpty() == false)
			{
				CPPTemplateInstantiation inst = factory.createCPPTemplateInstantiation();
				inst.setBasicType(type);
				
				List<CPPTemplateParameterBinding> parms = inst.getTemplateActuals();
				for(CPPTemplateParameter p  : formals)
				{
					CPPTemplateParameterBinding parm = factory.createCPPTemplateParameterBinding();
					parm.setValueLiteral(p.getName());
					
					parms.add(parm);
				}
					
				returnType = inst;
			}
			op.setReturnType(generator.getTypeManager().getReference(returnType));
			op.setVisibility(accessor.getAssignmentVisibility());
			addConstRefParameter(op);	
			
			// Handle the default extension
			if(accessor.isDefaultCopyAssignmentOperator())
			{
				CppModifierExtention.Modifiers.Default.setValue(op,true);
			}
			
			if(accessor.isDeletedCopyAssignmentOperator())
			{
				CppModifierExtention.Modifiers.Deleted.setValue(op,true);
			}
				
			validateKeyWords(op);
		}
		
		void buildBaseInitializers(List<CPPPartInitializer> inits, String argName)
		{
			// Create the base class initializers
			CPPExpression[] parms;
			
			if(argName == null)
				parms = new CPPExpression[0];
			else
				parms = new CPPExpression[] {framework.getExpression(argName)};
			
			for(String  partName : this.getBasePartNames())
			{
				inits.add(CppModelUtil.newPartInitializer(partName, parms));
			}
		}
		
		void buildCopyConstructor()
		{
			// Skip if the model already defines one
			if(getCopyConstructor(context, clazz) != null)
				return;
			
			boolean optimize     = generator.shouldOptimizeMultiDimAccess();
			
			CPPConstructor ctor      = factory.createCPPConstructor();
			CPPCompositeStatement       block     = factory.createCPPCompositeStatement();
			List<CPPStatement>               body      = block.getBody();
			
			ctor.setBody(block);
			ctor.setExplicit(accessor.isCopyConstructorExplicit());
			
			if(accessor.isCopyConstructorInline())
				ctor.setInlineKind(CPPInlineKind.INSIDE_CLASS);
			
			ctor.setName(type.getName());
			ctor.setOwnerType(type);
			ctor.setVisibility(accessor.getCopyConstructorVisibility());
			addConstRefParameter(ctor);
			
			// Add the base class initializers
			
			List<CPPPartInitializer> inits   = ctor.getPartInitializers();

			buildBaseInitializers(inits, "rtg_arg"); //$NON-NLS-1$
			
			// Now create all the other fields
			
			boolean index = false;
			for(FieldInfo    info : fields)
			{
				int                  dims  = info.getDimensionCount();
				CPPExpression target      = null;
				CPPExpression source      = null;
				String name = null;
				
				// Get the name of the field
				
				name = info.getReference(rtg_index);		
				source = framework.getExpression("rtg_arg." + name);     //$NON-NLS-1$
				
				
				if(dims == 0 && info.getInitializerKind() == CppPropertyAccessor.InitializerKind.Constructor)
				{

					// Create a initializer for the field.
					inits.add(CppModelUtil.newPartInitializer(name, source));
					continue;
				}
				
				// Get the dimensioning information for the field.
				
				String[]     decls      = info.getDimenstions();
					
				if(optimize == false)
				{
					name = info.getMultiDimReference(rtg_index);
					source = framework.getExpression("rtg_arg." + name);     //$NON-NLS-1$
				}
									
				target = framework.getExpression(name);
					
				CPPBinary           assign   = factory.createCPPBinary();
				CPPStatement        statement;
				
				assign.setLeft(target);
				assign.setOperator("="); //$NON-NLS-1$
				assign.setRight(source);
				
				statement = CppModelUtil.newExpressionStatement(assign);

				if(optimize == true)
				{
					if(dims != 0)
					{
						statement = newLoopDown(statement, info);
						index = true;
					}
				}
				else
				{
					// Add the nested for loops. Work from the end of the list 
					// first.
					for(int index2 = decls.length - 1; index2 >= 0; -- index2)
					{
						statement = newDimLoopDown(statement, info, rtg_index + String.valueOf(index2),decls[index2]);
					}
				}
				
				body.add(statement);									
			}
			
			// If the class stores state, then it must be copied as well.
			if(hasStatemachine)
			{
				String stateVar = "rtg_state_" + clazz.getName(); //$NON-NLS-1$
				CPPPartInitializer     initializer    = CppModelUtil.newPartInitializer(stateVar, framework.getExpression("rtg_arg." + stateVar));  //$NON-NLS-1$
				
				inits.add(initializer);
								
				
			}

			if(index)
			{
				insertIndexVar(body);
			}
	
			// If we are announcing that it is defaulted, make it so.
			if(accessor.isDefaultCopyConstructor())
			{
				CppModifierExtention.Modifiers.Default.setValue(ctor,true);
			}
			
			if(accessor.isDeletedCopyConstructor())
			{
				CppModifierExtention.Modifiers.Deleted.setValue(ctor,true);
			}
				
			validateKeyWords(ctor);

		}
		
		void buildMoveConstructor()
		{
			// Skip if the model already defines one
			if(getMoveConstructor(context, clazz) != null)
				return;
			
			
			CPPConstructor ctor      = factory.createCPPConstructor();
			CPPCompositeStatement       block     = factory.createCPPCompositeStatement();
			List<CPPStatement>               body      = block.getBody();
			
			ctor.setBody(block);
			
			ctor.setName(type.getName());
			ctor.setOwnerType(type);
			ctor.setVisibility(CPPVisibility.PUBLIC);
			addRefParameter(ctor, CPPTypeManager.ParameterType.Type.name());
			
			// Add the base class initializers
			
			List<CPPPartInitializer> inits   = ctor.getPartInitializers();

			buildBaseInitializers(inits, "rtg_arg"); //$NON-NLS-1$
			
			// If we are announcing that it is defaulted, make it so.
			if(accessor.isDefaultMoveConstructor())
			{
				CppModifierExtention.Modifiers.Default.setValue(ctor,true);
			}
			
			if(accessor.isDeletedMoveConstructor())
			{
				CppModifierExtention.Modifiers.Deleted.setValue(ctor,true);
			}
			
			// Validate the keyword use
			
			validateKeyWords(ctor);

		}
		
		
		void buildDefaultConstructor()
		{
			// Skip if the model already defines one
			if(getDefaultConstructor(context, clazz) != null)
				return;
			

			CPPConstructor ctor      = factory.createCPPConstructor();
			CPPCompositeStatement       block     = factory.createCPPCompositeStatement();
			
			ctor.setBody(block);
		
			ctor.setExplicit(accessor.isDefaultConstructorExplicit());
			
			if(accessor.isDefaultConstructorInline())
				ctor.setInlineKind(CPPInlineKind.INSIDE_CLASS);
				
			ctor.setName(type.getName());
			ctor.setOwnerType(type);
			ctor.setVisibility(accessor.getDefaultConstructorVisibility());
			
			// Add the base class initializers
			
			List<CPPPartInitializer> inits   = ctor.getPartInitializers();
	
			buildBaseInitializers(inits, null);
			

		
			// Now create all the fields if needed
			initializeFields(fields, ctor);

			// Record the generated default constructor on the node.
			
			DefaultConstructorExt.set(context.cppNode, ctor);
			
			// If we are announcing that it is defaulted, make it so.
			if(accessor.isDefaultDefaultConstructor())
			{
				CppModifierExtention.Modifiers.Default.setValue(ctor,true);
			}
			
			if(accessor.isDeletedDefaultConstructor())
			{
				CppModifierExtention.Modifiers.Deleted.setValue(ctor,true);
			}
				
			validateKeyWords(ctor);

		}	

		void buildDestructor()
		{
			// If a destructor is already defined, don't create  a default.
			if(getDestructor(context, clazz) != null)
				return;
			
			CPPFunction op = SpecialOperationsGenerator.buildDestructor(context, clazz, type);
			
			if(accessor.isDestructorInline())
				op.setInlineKind(CPPInlineKind.INSIDE_CLASS);
			
			// Never mark a union's dtor as virtual.
			if(accessor.isDestructorVirtual() && accessor.getClassKind() != CPPCompositeTypeKind.UNION)
			{
				op.setVirtual(true);
			}
				    
			op.setVisibility(accessor.getDestructorVisibility());

		}	
		


		void buildEqualityOperator()
		{
			// If already defined, simply return.
			if(EqualityFinder.findIn(context, clazz) != null)
				return;
	
			
			CPPFunction op = CppModelUtil.newMethod(type, "operator==");	 //$NON-NLS-1$
			CPPCompositeStatement body = compareBody(true);
						
			op.setBody(body);
			op.setConst(true);
			
			if(accessor.isEqualityOperatorInline())
				op.setInlineKind(CPPInlineKind.INSIDE_CLASS);
						
			op.setReturnType(framework.BOOL);
			op.setVisibility(accessor.getEqualityOperatorVisibility());
			addConstRefParameter(op);	
			
		}

		void buildExtractionOperator()
		{
			// If already defined, simply return.
			if(ExtractionFinder.findIn(context, clazz) != null)
				return;
	

			String  opName    = "operator>>"; //$NON-NLS-1$
			boolean index     = false;
	
			CPPCompositeStatement       body      = factory.createCPPCompositeStatement();
			List<CPPStatement>               methodBody = body.getBody();

			CPPFunction op = CppModelUtil.newMethod(type, opName);	
			op.setBody(body);
			
			op.setFriend(true);
			op.setReturnType(framework.istreamRef);
			op.setVisibility(CPPVisibility.PRIVATE);
			
			CppModelUtil.newParameter(op, "stream", framework.istreamRef); //$NON-NLS-1$
			CppModelUtil.newParameter(op, "rtg_arg", generator.getTypeManager().getReference(type)); //$NON-NLS-1$
			
			for(FieldInfo info : fields)
			{
				if(info.isReadOnly())
					continue;
				
				String           reference = null;
				CPPExpression    insert;
				CPPStatement     action; 
					
				reference =	info.getReference(rtg_index);
					

				insert = newBinary("stream", ">>", "rtg_arg." + reference);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				action = CppModelUtil.newExpressionStatement(insert);
				
				if(info.getDimensionCount() != 0)
				{
					action = newLoopUp(action,info);
					index = true;
				}
				
				methodBody.add(action);
			}
				
			if(index)
			{
				insertIndexVar(methodBody);
			}
				
				// Create the return operation
			methodBody.add(newReturn(framework.getExpression("stream"))); //$NON-NLS-1$

		}
		
		
		/*
		 * Add the getClassData() operation to the current type using the given expression 
		 * as the contents of the return operation.
		 */
		
		
		void buildGetClassData(CPPCompositeType  extension)
		{
			// Determine the return expression by examining the created descriptor. If
			// none is found, use a null.
			CPPExpression expr = 
				DescriptorUtil.getDescriptor(clazz, generator);

			if(expr == null)
			{
				expr = framework.RTType_null;
			}
			
			
			// Define the return.
			
			CPPReturn    returnStmt  = factory.createCPPReturn();
			returnStmt.setValue(expr);

			CPPFunction  method      = CppModelUtil.newMethod(extension, "getClassData");      //$NON-NLS-1$
			CPPCompositeStatement        body   = CppModelUtil.newSingletonBlock(returnStmt);
			
			// Now assemble the parts of the method.
			method.setBody(body);			
			method.setConst(true);
			method.setInHeader(true);
			method.setReturnType(framework.RTObject_classPtr);
			method.setVirtual(true);
			method.setVisibility(CPPVisibility.PUBLIC);
			
		}
		

		void buildInequalityOperator()
		{
			// Check for operator already defined in transformations
			if(InequalityFinder.findIn(context, clazz) != null)
				return;
		
			
			// Create the method
			CPPCompositeStatement body;
			
			if(accessor.generateEqualityOperator() == true || EqualityFinder.findIn(context, clazz) != null)
			{
				CPPExpression   expr = framework.getExpression("rtg_arg"); //$NON-NLS-1$
				expr = CppModelUtil.newFunctionCall("operator==", expr);     //$NON-NLS-1$
				expr = this.newUnary("!", expr);     //$NON-NLS-1$
				CPPStatement returnStmt = newReturn(expr);
				
				body = CppModelUtil.newSingletonBlock(returnStmt);
			}
			else
			{
				body = compareBody(false);
			}
			
			CPPFunction op = CppModelUtil.newMethod(type, "operator!=");	 //$NON-NLS-1$
			
			op.setBody(body);
			op.setConst(true);
			
			if(accessor.isInequalityOperatorInline())
				op.setInlineKind(CPPInlineKind.INSIDE_CLASS);
						
			op.setReturnType(framework.BOOL);
			op.setVisibility(accessor.getInequalityOperatorVisibility());
			addConstRefParameter(op);	
							
		}
		
		void buildInsertionOperator()
		{
			// Bail if the insertion operator is defined as a user transformation.
			
			if(InsertionFinder.findIn(context, clazz) != null)
				return;
			
			String  opName = "operator<<";   //$NON-NLS-1$
			boolean index  = false;
			
			CPPCompositeStatement       body       = factory.createCPPCompositeStatement();
			List<CPPStatement>               methodBody = body.getBody();
				
			// Initialize the method
			
			CPPFunction op = CppModelUtil.newMethod(type, opName);
			op.setBody(body);
			
			op.setFriend(true);
			op.setReturnType(framework.ostreamRef);
			op.setVisibility(CPPVisibility.PRIVATE);
			
			CppModelUtil.newParameter(op, "stream", framework.ostreamRef);     //$NON-NLS-1$
			addConstRefParameter(op);
			
			
			// Add the statements to print the fields
			for(FieldInfo info : fields)
			{
				String           reference = null;
				CPPExpression    insert;
				CPPStatement     action;
				
				reference = info.getReference(rtg_index);
						

				insert = newBinary("stream", "<<", "rtg_arg." + reference);     //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				
				if(info.getDimensionCount() != 0)
				{
					CPPExpression out = framework.getExpression("stream << ' '"); //$NON-NLS-1$
					CPPExpression test = newBinary(rtg_index, "!=", "0"); //$NON-NLS-1$ //$NON-NLS-2$
					CPPCompositeStatement  block;
					List<CPPStatement>          list;

					block = factory.createCPPCompositeStatement();
											
					list = block.getBody();
					
					list.add(newIf(test, CppModelUtil.newExpressionStatement(out)));
					list.add(CppModelUtil.newExpressionStatement(insert));
					
					action = newLoopUp(block,info);
					
					index = true;
				}
				else
				{
					CPPBinary binary = factory.createCPPBinary();
					binary.setLeft(insert);
					binary.setOperator("<<"); //$NON-NLS-1$
					binary.setRight(framework.getExpression("'\\n'")); //$NON-NLS-1$
					
					action = CppModelUtil.newExpressionStatement(binary);
				}
				
				
				methodBody.add(action);
			}
			
			if(index)
			{					
				insertIndexVar(methodBody);
			}
				
			// Create the return operation
			methodBody.add(newReturn(framework.getExpression("stream"))); //$NON-NLS-1$
		}

		CPPCompositeStatement compareBody(boolean equality)
		{
			CPPExpression      affirmative = framework.getBoolean(equality);
			CPPExpression      negative    = framework.getBoolean(!equality);
			boolean                   optimize    = generator.shouldOptimizeMultiDimAccess();
			
			CPPCompositeStatement             body;
			List<CPPStatement>                     methodBody;
			
			body       = factory.createCPPCompositeStatement();
			methodBody = body.getBody();
			
			// Now accommodate base class comparisons.
			
			for(String partName : getBasePartNames())
			{	
				CPPExpression partInvocation = framework.getExpression("rtg_arg");          //$NON-NLS-1$
				
				if(equality)
				{
					partInvocation   = CppModelUtil.newFunctionCall(partName + "::operator==", partInvocation); //$NON-NLS-1$
					partInvocation   = newUnary("!", partInvocation); //$NON-NLS-1$
				}
				else
					partInvocation   = CppModelUtil.newFunctionCall(partName + "::operator!=", partInvocation); //$NON-NLS-1$
				
				CPPStatement     statement  = newIf(partInvocation,newReturn(negative));
				methodBody.add(statement);                                                    
			}
			
			// Create an expression that checks all the non-static fields 
			// for equality. Scalars are checked directly, arrays in loops.
			
			boolean                   endFor = false;
			
			for(FieldInfo info : fields)
			{
				int dims = info.getDimensionCount();
				
				String[] decls = info.getDimenstions();
				
				String reference = info.getReference(rtg_index);
									
				if(optimize == false && decls.length > 0)
				{
					reference = info.getMultiDimReference(rtg_index);
				}
				
				
				CPPExpression partInvocation = newBinary(reference,"!=", "rtg_arg." + reference); //$NON-NLS-1$ //$NON-NLS-2$
				CPPStatement  statement       = newIf(partInvocation, newReturn(negative));
				
				// Wrap in a for loop if this is an array.
				if(optimize)
				{
				if(dims != 0)
				{
					statement = newLoopDown(statement,info);
					endFor = true;
				}
				}
				else
				{
					// Add the nested for loops. Work from the end of the list 
					// first.
					for(int index2 = decls.length - 1; index2 >= 0; -- index2)
					{
						statement = newDimLoopDown(statement, info, rtg_index + String.valueOf(index2),decls[index2]);
					}
				}
				
				methodBody.add(statement);
				
			}
			
			// Add an initial test to avoid comparing the object with itself.
			
			
			CPPExpression test     = framework.getExpression("this == &rtg_arg"); //$NON-NLS-1$
			CPPStatement  testStmt = newIf(test,newReturn(affirmative));
			
			methodBody.add(0,testStmt);
			
			if(endFor)
			{
				insertIndexVar(methodBody);
			}
			
			methodBody.add(newReturn(affirmative));
			
			return body;
		}
		
		
		List<String> getBasePartNames()
		{
			List<String>                  result  = this.basePartNames;
			
			if(result == null)
			{
				List<CPPInheritance> supers = type.getBases();
				int                        count  = supers.size();

				if(count == 0)
				{
					result = Collections.emptyList();
				}
				else
				{
					// Determine if any of the base classes have the same name.
					boolean nameClash = hasNameClash(supers);

					// Build the result list.
					result = new ArrayList<String>(count);

					// The writer is told whether the base names clash, so it can
					// qualify them as needed.
					StringBuilder  builder = new StringBuilder();
					
					CPPSpecialOperationsTypeWriter availableNames = 
						new CPPSpecialOperationsTypeWriter(builder, nameClash);

					for(CPPInheritance superRef : supers)
					{
						builder.setLength(0);
						availableNames.write(superRef.getBase());
						result.add(builder.toString());
					}
				}
				
				this.basePartNames = result;
			}
			
			return result;
		}
		
		boolean hasNameClash(List<CPPInheritance> supers)
		{
			// Determine if any of the names of the base classes conflict.
			
			if(supers  == null || supers.isEmpty())
				return false;
			
			Set<String> superNames = new HashSet<String>();
			
			for(CPPInheritance superRef : supers)
			{
				CPPDataType  superType = superRef.getBase();				
				if(superType != null)
				{       
					if(superNames.contains(superType.getName()))
					{
						// Duplicate name found
						return true;
					}
						
					superNames.add(superType.getName());
				}
			}
			
			// Clear the list before returning
			superNames.clear();
			
			return false;
		}
		

		

		CPPStatement newIf(CPPExpression test, CPPStatement body)
		{
			CPPConditional conditional = factory.createCPPConditional();
			conditional.setBody(body);
			conditional.setCondition(test);
			
			CPPIfStatement stmt = factory.createCPPIfStatement();
			stmt.getConditionals().add(conditional);
			
			return stmt;
		}	

				
		CPPStatement newReturn(CPPExpression expr)
		{
			CPPReturn returnStmt = factory.createCPPReturn();
			returnStmt.setValue(expr);
			return returnStmt;
		}
		
		CPPExpression newUnary(String op, CPPExpression operand)
		{
			CPPUnary unary = factory.createCPPUnary();
			
			unary.setOperator(op);
			unary.setExpression(operand);
			
			return unary;
		}
		
	}

	final static class NameTester implements OperationTester
	{
		final Pattern pattern;
		
		public NameTester(String pattern)
		{
			this.pattern = Pattern.compile(pattern);
		}


		@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
		{
			String name = RTUtils.getTrimmedName(op);
			Matcher m = pattern.matcher(name);
			
			return m.matches();
		}
	}
	
	final static class NotQueryTester implements OperationTester
	{
		public static final NotQueryTester INSTANCE = new NotQueryTester();


		@Override
			public boolean test(CPPContext context, Classifier owner, Operation op)
		{	
			return op.isQuery() == false;
		}
	}
	
	final static class OperationFinder
	{
		final OperationTester [] testers;

		public OperationFinder(OperationTester... testers)
		{
			this.testers = testers;
		}

		public Operation findIn(CPPContext context, Classifier clazz)
		{
			for(Operation op : clazz.getOperations())
			{
				if(select(context, clazz, op))
					return op;
			}

			return null;
		}

		boolean select(CPPContext context, Classifier clazz, Operation op)
		{
			for(OperationTester tester : testers)
			{
				if(tester.test(context, clazz, op) == false)
					return false;
			}

			return true;
		}
	}
	
	public static CPPFunction buildDestructor(CPPContext context, org.eclipse.uml2.uml.Class clazz, CPPCompositeType type)
	{
		// Create the destructor.
		CPPCompositeStatement       block  = CPPFactory.eINSTANCE.createCPPCompositeStatement();
		List<CPPStatement>               body   = block.getBody();
		
		CPPFunction dtor = CppModelUtil.newDestructor(type);
		dtor.setBody(block);
		
		// Now add statements to call operations marked to be called from the destructor.
		for(Operation operation : clazz.getOperations())
		{
			if(context.generator.newPropertyAccessor(operation).isCallFromDestructor() == false)
				continue;
			
			// Make sure the operation is allowed. It must have a name and only parameters with defaults.
			String opName = RTUtils.getTrimmedName(operation);
			
			if(opName.length() == 0)
			{
				context.generator.warning(operation, ClassNLS.CallNoName);
				continue;
			}
			
			if(Builder.allDefaultParms(context, operation) == false)
			{
				context.generator.warning(operation, ClassNLS.DestructorCall);
				continue;
			}
			
			// The operation passes, add a statement that calls the operation.
			
			body.add(CppModelUtil.newCallStatement(opName));
			
		}		
							
		return dtor;	
	}
	
	public static Operation getCopyConstructor(CPPContext context, org.eclipse.uml2.uml.Class clazz)
	{
		NameTester nameTester = new NameTester(RTUtils.getTrimmedName(clazz));
		
		OperationFinder finder = 
			new OperationFinder(nameTester, Builder._OneConstRefParm);
		
		return finder.findIn(context, clazz);
	}
	
	public static Operation getMoveConstructor(CPPContext context, org.eclipse.uml2.uml.Class clazz)
	{
		NameTester nameTester = new NameTester(RTUtils.getTrimmedName(clazz));
		
		OperationFinder finder = 
			new OperationFinder(nameTester, Builder._OneRefParm);
		
		return finder.findIn(context, clazz);
	}

	public static Operation getDefaultConstructor(CPPContext context, org.eclipse.uml2.uml.Class clazz)
	{
		NameTester nameTester = new NameTester(RTUtils.getTrimmedName(clazz));
		
		OperationFinder finder = 
			new OperationFinder(nameTester, Builder._AllDefaultParms);
		
		return finder.findIn(context, clazz);
	}

	public static Operation getDestructor(CPPContext context, org.eclipse.uml2.uml.Class clazz)
	{
		String pattern = "~\\s*".concat(RTUtils.getTrimmedName(clazz));  //$NON-NLS-1$
		NameTester nameTester = new NameTester(pattern);
		
		OperationFinder finder = 
			new OperationFinder(nameTester, Builder._AllDefaultParms);
		
		return finder.findIn(context, clazz);
	}

	public static boolean hasDestructor(CPPContext context, org.eclipse.uml2.uml.Class clazz) 
	{
		return getDestructor(context, clazz) != null;
	}

	public static void initializeFields(List<FieldInfo> fields, final CPPConstructor ctor, final CPPContext context)
	{
		Base deamon = new Base(context);
		
		deamon.initializeFields(fields,ctor);
	}
	
	public static void generate(CPPDataType element, org.eclipse.uml2.uml.Class clazz, CPPContext context)
	{
		if(element instanceof CPPCompositeType)
		{
			CPPCompositeType type = (CPPCompositeType)element;
			
			if(type.getKind() == CPPCompositeTypeKind.UNION)
				return;
			
			new Builder(type, clazz, context).build();
		}
	}

	interface OperationTester 
	{
		boolean test(CPPContext context, Classifier owner, Operation op);
	}

}
