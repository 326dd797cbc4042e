/*
 * Turns a C/C++ type written as text into a CPP model type. parseType wraps the text as the only
 * parameter of a function template, has the CDT GNU C++ parser build an AST, and caches the
 * extracted parameter declaration by its text. A new parser instance, holding the type manager and
 * the classifier the type is seen from, then walks the declaration specifier and the declarators.
 * Primitive and elaborated types are built directly, while named types are looked up through the
 * manager and otherwise fall back to native types. Pointers, references, arrays, function types,
 * template arguments and nested member names then wrap the result layer by layer, and const and
 * volatile are applied through the manager after the layer they qualify.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPBasicDataTypes;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPElaboratedType;
import com.ibm.xtools.cpp2.model.CPPElaboratedTypeKind;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunctionType;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPQualifiedType;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.dom.ast.IASTArrayDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTArrayModifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTElaboratedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNamedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTPointer;
import org.eclipse.cdt.core.dom.ast.IASTPointerOperator;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTStandardFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.IASTTypeId;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTNamedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTPointerToMember;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTQualifiedName;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTReferenceOperator;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTTemplateDeclaration;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTTemplateId;
import org.eclipse.cdt.core.dom.ast.gnu.cpp.GPPLanguage;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.parser.IncludeFileContentProvider;
import org.eclipse.cdt.core.parser.NullLogService;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

/**
 * Type parsing - this class is used to parse strings representing C/C++ type declarations
 * (parameters for example) and builds models describing the data as we find it.
 */
final public class CPPTypeParser {

    /**
     * Confirm that the specified type matches the full qualified name given in names (names from outer to inner).
     * 
     * @return <code>true</code> if the type name matches, otherwise false.
     */
    private static boolean checkNames(CPPDataType type, String[] names) {
        // Only the enclosing names are compared. The last name is taken as already matched by the
        // lookup, and each enclosing classifier, innermost first, is compared with the names from
        // the end toward the front. E.g. for names {A, B, C} and a classifier C inside B inside A,
        // idx starts at 2. B matches names[1], then A matches names[0], and idx 0 returns true.
        // The result is false when no classifier is behind the type, or when the classifier chain
        // stops, for instance at a package, before names[0] is reached. The only caller passes at
        // least two names, so idx never drops below zero.
        Namespace n = null;
        Object obj = type.getSourceElement();
        // A SourceElement is resolved through getSourceEObject, so the Classifier test below sees
        // the model object behind it.
        if (obj instanceof SourceElement) {
            obj = SourceElement.getSourceEObject(type);
        }
        if (obj instanceof Classifier) {
            n = (Classifier) obj;
        }
        int idx = names.length - 1;

        while (n != null && (n = n.getNamespace()) instanceof Classifier) {
            if (!names[--idx].equals(RTUtils.getTrimmedName(n))) {
                return false;
            }
            if (idx == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Map of strings to parsed parameter declarations
     */

    final static Map<String, IASTParameterDeclaration[]> typeCache = new ConcurrentHashMap<>();

    /**
     * Clears the type cache.
     */
    public static void clearCache() {
        typeCache.clear();
    }

    /**
     * Returns null when the text did not parse to exactly one parameter declaration. Otherwise a
     * new parser bound to m and context converts the cached AST, so the result depends on those
     * two arguments as well as on the text.
     */
    static CPPDataType parseType(String type, CPPTypeManager m, Classifier context) {
        IASTParameterDeclaration[] astDecls = typeCache.computeIfAbsent(type, t -> {
            String code = getCode(t);
            IASTParameterDeclaration decl = parse(code);
            return new IASTParameterDeclaration[] { decl };
        });
        if (null != astDecls && null != astDecls[0]) {
            CPPTypeParser typeParser = new CPPTypeParser(m, context);
            return typeParser.getType(astDecls[0]);
        }
        return null;
    }

    private static final String simpleId(IASTName n) {
        return new String(n.getSimpleID());
    }

    /**
     * Matches '::' followed by optional whitespace and '*', the member-pointer form as in 'void
     * (C::*)()'; getCode leaves text with this form without an added parameter name.
     */
    static Pattern MemberPointerPattern = Pattern.compile("::\\s*\\*"); //$NON-NLS-1$

    /**
     * getCode puts the type text between these two strings, which makes it the only parameter of a
     * function template; parse() depends on that shape when it unwraps the template declaration,
     * the function declarator and its one parameter.
     */
    private static final String CodePrefix = "template<typename T>int f( "; //$NON-NLS-1$
    private static final String CodeSuffix = " );"; //$NON-NLS-1$

	/**
	 * The classifier that names are looked up from; it is passed on to manager.findType.
	 */
	private final Classifier context;
	private final CPPFactory factory;
	/**
	 * Supplies named lookups and the const, volatile, pointer, reference and native types that
	 * wrap or replace what this parser builds.
	 */
	private final CPPTypeManager manager;

	private CPPTypeParser(CPPTypeManager m, Classifier context) {
		this.context = context;
		this.factory = CPPPackage.eINSTANCE.getCPPFactory();
		this.manager = m;
	}

    /**
     * Segments of a qualified name are kept in source order, outermost first, and only IASTName
     * segments are used. When typename is set, the model lookup is skipped entirely, and the
     * result comes from handleTemplateId or is a native type.
     */
    private CPPDataType findNamedType(IASTName namedType, boolean typename) {
        IASTName[] names;
        boolean fullyQualified = false;
        if (namedType instanceof ICPPASTQualifiedName) {
            ICPPASTQualifiedName q = (ICPPASTQualifiedName) namedType;
            names = Arrays.stream(q.getAllSegments()).filter(IASTName.class::isInstance).toArray(IASTName[]::new);
            fullyQualified = q.isFullyQualified();
        } else {
            names = new IASTName[] { namedType };
        }
        CPPDataType currentType = null;
        int end = names.length;

        /**
         * Edge case not appearing to be an actual problem... Consider this pattern: A::BB::CC This will potentially yield
         * an unqualified name of B::CC if B exists somewhere. We'll avoid confusing things by doing the check.
         * 
         */
        if (!typename) {
            String[] nameArray = new String[end];
            for (int i = 0; i < end; i++) {
                nameArray[i] = simpleId(names[i]);
            }
            currentType = manager.findType(nameArray, fullyQualified, context);

            if (end > 1 && currentType != null && !checkNames(currentType, nameArray)) {
                // The name does not match the name found near a model element;
                // its definition must be coming from a package.
                // Treat the source the same way any other package item would be handled by preserving
                // its name exactly as it is found in source with no regard to its context.
                currentType = null;
            }
        }
        // Only the first template-id segment is passed to handleTemplateId, which processes that
        // segment and every later one itself, hence the break. A currentType found above describes
        // the whole name, and handleTemplateId walks it back up to that segment.
        for (int i = 0; i < end; ++i) {
            IASTName n = names[i];

            if (n instanceof ICPPASTTemplateId) {
                currentType = handleTemplateId(currentType, i, names, typename);
                break;
            }
        }

        if (null == currentType) {
        	/**
        	 * Preserve the name as we find it in source, including a
        	 * leading typename keyword.
        	 */ 
            String name = namedType.toString();

            if (typename) {
                name = "typename " + name; //$NON-NLS-1$
            }
            // getNative is also the fallback for any name the manager could not find or that
            // checkNames rejected.
            currentType = manager.getNative(name);
        }
        return currentType;
    }

    /**
     * Returns null for specifier kinds other than simple, elaborated and named. The long, short,
     * signed and unsigned flags are copied before the switch. A specifier without a base type
     * keyword therefore falls into t_unspecified, gets INT and keeps its modifier flags.
     */
    private CPPDataType getType(IASTDeclSpecifier declSpec) {
        CPPDataType type = null;

        if (declSpec instanceof IASTSimpleDeclSpecifier) {
            IASTSimpleDeclSpecifier simple = (IASTSimpleDeclSpecifier) declSpec;
            CPPPrimitiveType prim = factory.createCPPPrimitiveType();

            prim.setLong(simple.isLong());
            prim.setShort(simple.isShort());
            prim.setSigned(simple.isSigned());
            prim.setUnsigned(simple.isUnsigned());
            // Kinds that are not listed, and t_typeof, leave the basic data type unset.
            switch (simple.getType()) {
            case IASTSimpleDeclSpecifier.t_bool:
                prim.setBasicDataType(CPPBasicDataTypes.BOOL);
                break;
            case IASTSimpleDeclSpecifier.t_char:
                prim.setBasicDataType(CPPBasicDataTypes.CHAR);
                break;
            case IASTSimpleDeclSpecifier.t_double:
                prim.setBasicDataType(CPPBasicDataTypes.DOUBLE);
                break;
            case IASTSimpleDeclSpecifier.t_float:
                prim.setBasicDataType(CPPBasicDataTypes.FLOAT);
                break;
            case IASTSimpleDeclSpecifier.t_int:
                // For long long no basic data type is set; the long flag together with an explicit
                // name carries the type.
                if (simple.isLongLong()) {
                    prim.setLong(true); // Means long long
                    prim.setName("long int");//$NON-NLS-1$
                } else {
                    prim.setBasicDataType(CPPBasicDataTypes.INT);
                }
                break;
            case IASTSimpleDeclSpecifier.t_typeof:
                break;
            case IASTSimpleDeclSpecifier.t_unspecified:
                // long long written without 'int' is handled the same way, but with the name
                // 'long'.
                if (simple.isLongLong()) {
                    prim.setLong(true); // Caution here. Means LONGLONG
                    prim.setName("long"); //$NON-NLS-1$
                } else {
                    prim.setBasicDataType(CPPBasicDataTypes.INT);
                }
                break;
            case IASTSimpleDeclSpecifier.t_void:
                prim.setBasicDataType(CPPBasicDataTypes.VOID);
                break;
            case IASTSimpleDeclSpecifier.t_wchar_t:
                prim.setBasicDataType(CPPBasicDataTypes.WCHAR_T);
                break;
            }
            // const and volatile on the specifier wrap the base type, with const innermost.
            type = handleCV(prim, simple);
        } else if (declSpec instanceof IASTElaboratedTypeSpecifier) {
            IASTElaboratedTypeSpecifier elab = (IASTElaboratedTypeSpecifier) declSpec;
            CPPElaboratedType elaboratedType = factory.createCPPElaboratedType();

            // The name is kept as written, including any qualification; the model is not searched
            // for elaborated types.
            elaboratedType.setName(elab.getName().toString());
            switch (elab.getKind()) {
            case IASTElaboratedTypeSpecifier.k_enum:
                elaboratedType.setKind(CPPElaboratedTypeKind.ENUM);
                break;
            case IASTElaboratedTypeSpecifier.k_struct:
                elaboratedType.setKind(CPPElaboratedTypeKind.STRUCT);
                break;
            case IASTElaboratedTypeSpecifier.k_union:
                elaboratedType.setKind(CPPElaboratedTypeKind.UNION);
                break;
            // k_class and any other kind map to CLASS.
            default:
                elaboratedType.setKind(CPPElaboratedTypeKind.CLASS);
                break;
            }
            type = handleCV(elaboratedType, elab);
        } else if (declSpec instanceof IASTNamedTypeSpecifier) {
            IASTNamedTypeSpecifier named = (IASTNamedTypeSpecifier) declSpec;
            boolean typename = false;

            if (named instanceof ICPPASTNamedTypeSpecifier) {
                typename = ((ICPPASTNamedTypeSpecifier) named).isTypename();
            }
            type = findNamedType(named.getName(), typename);
            type = handleCV(type, declSpec);
        }
        return type;
    }

    /**
     * The specifier's type wrapped by the declarator chain; it is also called recursively for each
     * parameter of a function declarator.
     */
    private CPPDataType getType(IASTParameterDeclaration decl) {
        return handleDeclarator(getType(decl.getDeclSpecifier()), decl.getDeclarator());
    }

    /**
     * const is wrapped first and volatile second, so 'const volatile X' becomes volatile(const(X))
     * through the manager.
     */
    private CPPDataType handleCV(CPPDataType type, boolean isConst, boolean isVolatile) {
        if (isConst) {
            type = manager.getConst(type);
        }
        if (isVolatile) {
            type = manager.getVolatile(type);
        }
        return type;
    }

    private CPPDataType handleCV(CPPDataType type, IASTDeclSpecifier declSpec) {
        return handleCV(type, declSpec.isConst(), declSpec.isVolatile());
    }

    private CPPDataType handleCV(CPPDataType type, IASTPointer p) {
        return handleCV(type, p.isConst(), p.isVolatile());
    }

    /**
     * Processes a declarator and then its nested declarator, so the outer syntax wraps first. For
     * 'void (*)(int)' the outer declarator is the function declarator, so void becomes a function
     * type taking int, and the nested declarator's '*' then makes it a pointer to that function.
     * Within one declarator, the pointer and reference operators are applied before its array or
     * function part.
     */
    private CPPDataType handleDeclarator(CPPDataType type, IASTDeclarator dec) {
        while (dec != null) {
            // Operators are applied left to right, so 'int * const *' gives
            // pointer(const(pointer(int))).
            for (IASTPointerOperator op : dec.getPointerOperators()) {
                if (op instanceof ICPPASTReferenceOperator) {
                    type = manager.getReference(type);
                } else {
                    // For a member pointer to a function, as in 'void (C::*)()', the outer
                    // declarator has already built the function type. Its context is set to a
                    // native type named after the class, here 'C'. The member pointer itself still
                    // becomes an ordinary pointer below.
                    if (op instanceof ICPPASTPointerToMember && type instanceof CPPFunctionType) {

                        ICPPASTPointerToMember ptm = (ICPPASTPointerToMember) op;
                        String name = ptm.getName().toString().trim();

                        // Take "::" off the end of the name.
                        if (name.endsWith("::")) { //$NON-NLS-1$
                            name = name.substring(0, name.length() - 2);
                        }
                        ((CPPFunctionType) type).setContext(manager.getNative(name));
                    }
                    type = manager.getPointer(type);
                }
                // A pointer's own cv-qualifiers are applied after the pointer is made, so they
                // qualify the pointer and not the pointee.
                if (op instanceof IASTPointer) {
                    type = handleCV(type, (IASTPointer) op);
                }
            }
            if (dec instanceof IASTArrayDeclarator) {
                IASTArrayDeclarator arrayDec = (IASTArrayDeclarator) dec;
                IASTArrayModifier[] mods = arrayDec.getArrayModifiers();

                // Modifiers are wrapped from last to first, so the first bound ends up outermost.
                // For 'int [2][3]' the result is an array of size '2' of arrays of size '3' of
                // int. The size is the raw source text, and it stays unset for '[]'.
                for (int i = mods.length; --i >= 0;) {
                    IASTExpression size = mods[i].getConstantExpression();
                    CPPArrayType arrayType = factory.createCPPArrayType();

                    arrayType.setBasicType(type);
                    if (size != null) {
                        arrayType.setSize(size.getRawSignature());
                    }
                    type = arrayType;
                }
            } else if (dec instanceof IASTFunctionDeclarator) {
                // The type built so far becomes the return type. Parameters are converted
                // recursively, and the member-function const and volatile flags are copied.
                CPPFunctionType functionType = factory.createCPPFunctionType();

                functionType.setBasicType(type);
                if (dec instanceof IASTStandardFunctionDeclarator) {
                    IASTStandardFunctionDeclarator funcDec = (IASTStandardFunctionDeclarator) dec;

                    for (IASTParameterDeclaration param : funcDec.getParameters()) {
                        functionType.getParameters().add(getType(param));
                    }
                }
                if (dec instanceof ICPPASTFunctionDeclarator) {
                    ICPPASTFunctionDeclarator funcDec = (ICPPASTFunctionDeclarator) dec;

                    functionType.setConst(funcDec.isConst());
                    functionType.setVolatile(funcDec.isVolatile());
                }
                type = functionType;
            }
            dec = dec.getNestedDeclarator();
        }
        return type;
    }

    /**
     * A non-null type is the model type for the whole name, so it is walked up one owner for each
     * segment after i to reach the type named by names[i]. A step through anything that is not a
     * CPPDeclaration loses it. In that case a native type is made from the simple ids of names[0]
     * through names[i], joined by '::', with 'typename ' in front when needed.
     */
    private CPPDataType handleTemplateId(CPPDataType type, int i, final IASTName[] names, boolean typename) {
        int size = names.length;
        int k = i;

        while (type != null && ++k < size) {
            if (type instanceof CPPDeclaration) {
                type = CppModelUtil.getOwnerType((CPPDeclaration) type);
            } else {
                type = null;
            }
        }

        if (type == null) {
            StringBuilder sb = new StringBuilder();

            if (typename) {
                sb.append("typename "); //$NON-NLS-1$
            }
            sb.append(names[0].getSimpleID());
            for (k = 0; ++k <= i;) {
                sb.append("::").append(names[k].getSimpleID()); //$NON-NLS-1$
            }
            type = manager.getNative(sb.toString());
        }
        // From segment i on, each template-id wraps the current type in a template instantiation,
        // and each plain segment wraps it in a qualified type naming that member. For 'A<int>::B'
        // with i 0, a found B is walked up to A, A gets the argument int, and the result is a
        // qualified type 'B' over that instantiation.
        for (k = i; k < size; ++k) {
            IASTName n = names[k];

            if (n instanceof ICPPASTTemplateId) {
                // When an earlier segment has already produced an instantiation, the member named
                // by this template-id is first qualified onto it. For 'A<int>::B<char>' this
                // yields an instantiation, with argument char, of member B of A<int>.
                if (type instanceof CPPTemplateInstantiation) {
                    type = qualify(type, n);
                }
                CPPTemplateInstantiation ti = factory.createCPPTemplateInstantiation();

                ti.setBasicType(type);
                List<CPPTemplateParameterBinding> actuals = ti.getTemplateActuals();
                for (IASTNode child : ((ICPPASTTemplateId) n).getTemplateArguments()) {
                    CPPTemplateParameterBinding param = factory.createCPPTemplateParameterBinding();
                    // Type arguments are converted like parameters, through the specifier and the
                    // abstract declarator. Any other argument, such as a constant expression, is
                    // stored as its source text.
                    if (child instanceof IASTTypeId) {
                        IASTTypeId spec = (IASTTypeId) child;

                        param.setType(handleDeclarator(getType(spec.getDeclSpecifier()), spec.getAbstractDeclarator()));
                    } else {
                        param.setValueLiteral(child.getRawSignature());
                    }
                    actuals.add(param);
                }
                type = ti;
            } else {
                type = qualify(type, n);
            }
        }
        return type;
    }

    /**
     * Represents the member n looked up inside t, e.g. member 'B' of an instantiation of A.
     */
    private CPPDataType qualify(CPPDataType t, IASTName n) {
        CPPQualifiedType q = factory.createCPPQualifiedType();

        q.setBasicType(t);
        q.setMemberName(simpleId(n));
        return q;
    }

    /**
     * Returns the pointer and reference operators of the declarator as source text.
     */
    protected static String addPointerOptions(IASTDeclarator decl) {
        // Emits '*' for each pointer, followed by ' const' and/or ' volatile', and '&' for each
        // reference, in declarator order with no spaces between operators. For example, 'int *
        // const &' gives '* const&'.
        StringBuilder ptr = new StringBuilder();

        for (IASTPointerOperator op : decl.getPointerOperators()) {
            if (op instanceof IASTPointer) {
                ptr.append('*');
                if (((IASTPointer) op).isConst()) {
                    ptr.append(" const");
                }
                if (((IASTPointer) op).isVolatile()) {
                    ptr.append(" volatile");
                }
            } else if (op instanceof ICPPASTReferenceOperator) {
                ptr.append('&');
            }
        }
        return ptr.toString();
    }

    /**
     * The parameter name 'p' is appended only when the text contains '<', does not match the
     * member-pointer form and does not end in ']'. E.g. 'std::vector<int>' becomes
     * 'template<typename T>int f( std::vector<int> p );', while 'int *' gets no name. The extra 2
     * in the capacity covers ' p'.
     */
    public static String getCode(String string) {
        StringBuilder sb = new StringBuilder(CodePrefix.length() + CodeSuffix.length() + string.length() + 2);
        sb.append(CodePrefix);
        sb.append(string);
        Matcher m = MemberPointerPattern.matcher(string);

        if (!m.find() && string.indexOf('<') >= 0) {
            // Attempt to determine whether this is an array or not.
            String tmp = string.trim();

            if (!tmp.endsWith("]")) { //$NON-NLS-1$
                sb.append(" p"); //$NON-NLS-1$
            }
        }
        sb.append(CodeSuffix);
        return sb.toString();
    }

    private static IASTDeclaration getDeclarationFromCode(String code) {
        IASTTranslationUnit ast;

        try {
            // Parsed with empty scanner info, no include provider and no index, so only the given
            // text is seen; a CoreException becomes null.
            ast = GPPLanguage.getDefault().getASTTranslationUnit(
                    CPPScannerUtil.createTextContent(code.toCharArray()), new ScannerInfo(),
                    (IncludeFileContentProvider) null, (IIndex) null, 12, new NullLogService());
        } catch (CoreException e) {
            return null;
        }
        if (null != ast) {
            IASTDeclaration[] decls = ast.getDeclarations();

            // Any result other than exactly one top-level declaration is rejected.
            if (decls.length == 1) {
                return decls[0];
            }
        }
        return null;
    }

    /**
     * Returns the parameter only for a template declaration that wraps a simple declaration with
     * one declarator, where that declarator is a function declarator with exactly one parameter;
     * every other shape gives null. So text with a top-level comma such as 'int, char' (two
     * parameters), or empty text (no parameters), yields null, and parseType caches that result.
     */
    public static IASTParameterDeclaration parse(String code) {
        IASTDeclaration decl = getDeclarationFromCode(code);

        if (false != decl instanceof ICPPASTTemplateDeclaration) {
            decl = ((ICPPASTTemplateDeclaration) decl).getDeclaration();
            if (false != decl instanceof IASTSimpleDeclaration) {
                IASTDeclarator[] decls = ((IASTSimpleDeclaration) decl).getDeclarators();

                if (decls.length == 1) {
                    IASTDeclarator astDecl = decls[0];

                    if (false != astDecl instanceof ICPPASTFunctionDeclarator) {
                        ICPPASTParameterDeclaration[] parms = ((ICPPASTFunctionDeclarator) astDecl).getParameters();

                        if (parms.length == 1) {
                            return parms[0];
                        }
                    }
                }
            }
        }
        return null;
    }
}
