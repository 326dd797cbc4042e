/*
 * Stand-in for EMF Query's org.eclipse.emf.query.ocl.conditions.BooleanOCLCondition (not served
 * by a registry): parses a boolean OCL expression on a context class and evaluates it for each
 * element with EMF reflection. The forms understood are those report queries use:
 * self, navigation (self.feature, implicitly collected over collections), oclIsKindOf(T),
 * oclIsTypeOf(T), oclIsUndefined(), ->isEmpty(), ->notEmpty(), ->size(), literals (true, false,
 * null, integers, 'strings'), = <> < > <= >=, not, and, or, xor, implies and parentheses.
 * T is a type name, Name or pkg::Name (e.g. uml::Class).
 */
package org.eclipse.emf.query.ocl.conditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.query.conditions.eobjects.EObjectCondition;
import org.eclipse.ocl.ecore.EcoreEnvironment;

public class BooleanOCLCondition extends EObjectCondition {

	private static final Pattern TOKEN = Pattern.compile(
		"\\s*(?:(\\d+)|'([^']*)'|([A-Za-z_][A-Za-z_0-9]*)|(::|->|<>|<=|>=|[=<>().,]))"); //$NON-NLS-1$

	private final EClass contextClass;

	private final Function<EObject, Object> expression;

	// parser state
	private final EcoreEnvironment environment;
	private final List<String> tokens = new ArrayList<String>();
	private int pos;

	/**
	 * Parses the expression; an expression it cannot read is refused with an
	 * IllegalArgumentException.
	 */
	public BooleanOCLCondition(EcoreEnvironment environment, String oclExpression, EClass contextClass) {
		this.environment = environment;
		this.contextClass = contextClass;
		tokenize(oclExpression);
		expression = parseImplies();
		if (pos != tokens.size()) {
			throw error("unexpected '" + tokens.get(pos) + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * An element satisfies the condition if it is an instance of the context class and the
	 * expression evaluates to true on it.
	 */
	public boolean isSatisfied(EObject eObject) {
		if (contextClass != null && !contextClass.isInstance(eObject)) {
			return false;
		}
		return Boolean.TRUE.equals(expression.apply(eObject));
	}

	private void tokenize(String text) {
		Matcher m = TOKEN.matcher(text);
		int end = 0;
		while (m.lookingAt()) {
			if (m.group(2) != null) {
				tokens.add("'" + m.group(2)); //$NON-NLS-1$ a string literal keeps a leading quote
			} else {
				tokens.add(m.group().trim());
			}
			end = m.end();
			m.region(end, text.length());
		}
		if (text.substring(end).trim().length() > 0) {
			throw error("cannot read '" + text.substring(end).trim() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException("OCL: " + message); //$NON-NLS-1$
	}

	private String peek() {
		return pos < tokens.size() ? tokens.get(pos) : ""; //$NON-NLS-1$
	}

	private boolean accept(String token) {
		if (peek().equals(token)) {
			pos++;
			return true;
		}
		return false;
	}

	private String next() {
		if (pos >= tokens.size()) {
			throw error("unexpected end"); //$NON-NLS-1$
		}
		return tokens.get(pos++);
	}

	private void expect(String token) {
		if (!accept(token)) {
			throw error("'" + token + "' expected at '" + peek() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private Function<EObject, Object> parseImplies() {
		Function<EObject, Object> left = parseOr();
		while (accept("implies")) { //$NON-NLS-1$
			Function<EObject, Object> l = left, r = parseOr();
			left = self -> !isTrue(l.apply(self)) || isTrue(r.apply(self));
		}
		return left;
	}

	private Function<EObject, Object> parseOr() {
		Function<EObject, Object> left = parseAnd();
		while (true) {
			Function<EObject, Object> l = left;
			if (accept("or")) { //$NON-NLS-1$
				Function<EObject, Object> r = parseAnd();
				left = self -> isTrue(l.apply(self)) || isTrue(r.apply(self));
			} else if (accept("xor")) { //$NON-NLS-1$
				Function<EObject, Object> r = parseAnd();
				left = self -> isTrue(l.apply(self)) ^ isTrue(r.apply(self));
			} else {
				return left;
			}
		}
	}

	private Function<EObject, Object> parseAnd() {
		Function<EObject, Object> left = parseNot();
		while (accept("and")) { //$NON-NLS-1$
			Function<EObject, Object> l = left, r = parseNot();
			left = self -> isTrue(l.apply(self)) && isTrue(r.apply(self));
		}
		return left;
	}

	private Function<EObject, Object> parseNot() {
		if (accept("not")) { //$NON-NLS-1$
			Function<EObject, Object> operand = parseNot();
			return self -> !isTrue(operand.apply(self));
		}
		return parseRelation();
	}

	private Function<EObject, Object> parseRelation() {
		Function<EObject, Object> left = parsePath();
		String op = peek();
		if (op.equals("=") || op.equals("<>") || op.equals("<") || op.equals(">") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				|| op.equals("<=") || op.equals(">=")) { //$NON-NLS-1$ //$NON-NLS-2$
			pos++;
			Function<EObject, Object> right = parsePath();
			return self -> compare(op, left.apply(self), right.apply(self));
		}
		return left;
	}

	private Function<EObject, Object> parsePath() {
		Function<EObject, Object> value = parseAtom();
		while (true) {
			Function<EObject, Object> source = value;
			if (accept(".")) { //$NON-NLS-1$
				String name = next();
				if (accept("(")) { //$NON-NLS-1$
					value = parseOperation(source, name);
				} else {
					value = self -> navigate(source.apply(self), name);
				}
			} else if (accept("->")) { //$NON-NLS-1$
				String name = next();
				expect("("); //$NON-NLS-1$
				expect(")"); //$NON-NLS-1$
				if (name.equals("isEmpty")) { //$NON-NLS-1$
					value = self -> asCollection(source.apply(self)).isEmpty();
				} else if (name.equals("notEmpty")) { //$NON-NLS-1$
					value = self -> !asCollection(source.apply(self)).isEmpty();
				} else if (name.equals("size")) { //$NON-NLS-1$
					value = self -> asCollection(source.apply(self)).size();
				} else {
					throw error("unknown collection operation " + name); //$NON-NLS-1$
				}
			} else {
				return value;
			}
		}
	}

	private Function<EObject, Object> parseOperation(Function<EObject, Object> source, String name) {
		if (name.equals("oclIsUndefined")) { //$NON-NLS-1$
			expect(")"); //$NON-NLS-1$
			return self -> source.apply(self) == null;
		}
		if (name.equals("oclIsKindOf") || name.equals("oclIsTypeOf")) { //$NON-NLS-1$ //$NON-NLS-2$
			List<String> path = new ArrayList<String>();
			path.add(next());
			while (accept("::")) { //$NON-NLS-1$
				path.add(next());
			}
			expect(")"); //$NON-NLS-1$
			EClassifier type = environment.lookupClassifier(path,
				contextClass == null ? null : contextClass.getEPackage());
			if (type == null) {
				throw error("unknown type " + String.join("::", path)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (name.equals("oclIsKindOf")) { //$NON-NLS-1$
				return self -> type.isInstance(source.apply(self));
			}
			return self -> {
				Object value = source.apply(self);
				return value instanceof EObject && ((EObject) value).eClass() == type;
			};
		}
		throw error("unknown operation " + name); //$NON-NLS-1$
	}

	private Function<EObject, Object> parseAtom() {
		String token = next();
		if (token.equals("(")) { //$NON-NLS-1$
			Function<EObject, Object> inner = parseImplies();
			expect(")"); //$NON-NLS-1$
			return inner;
		}
		if (token.equals("self")) { //$NON-NLS-1$
			return self -> self;
		}
		if (token.equals("true") || token.equals("false")) { //$NON-NLS-1$ //$NON-NLS-2$
			Boolean b = Boolean.valueOf(token);
			return self -> b;
		}
		if (token.equals("null")) { //$NON-NLS-1$
			return self -> null;
		}
		if (token.startsWith("'")) { //$NON-NLS-1$
			String s = token.substring(1);
			return self -> s;
		}
		if (Character.isDigit(token.charAt(0))) {
			Integer i = Integer.valueOf(token);
			return self -> i;
		}
		if (Character.isJavaIdentifierStart(token.charAt(0))) {
			// a feature of self, as OCL reads a name without a source
			return self -> navigate(self, token);
		}
		throw error("unexpected '" + token + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static boolean isTrue(Object value) {
		return Boolean.TRUE.equals(value);
	}

	private static Collection<?> asCollection(Object value) {
		if (value instanceof Collection) {
			return (Collection<?>) value;
		}
		List<Object> list = new ArrayList<Object>();
		if (value != null) {
			list.add(value);
		}
		return list;
	}

	/**
	 * The value of the named feature; over a collection, the values of all its elements.
	 */
	private static Object navigate(Object source, String name) {
		if (source instanceof Collection) {
			List<Object> values = new ArrayList<Object>();
			for (Object element : (Collection<?>) source) {
				Object value = navigate(element, name);
				if (value instanceof Collection) {
					values.addAll((Collection<?>) value);
				} else if (value != null) {
					values.add(value);
				}
			}
			return values;
		}
		if (source instanceof EObject) {
			EObject eObject = (EObject) source;
			EStructuralFeature feature = eObject.eClass().getEStructuralFeature(name);
			if (feature != null) {
				return eObject.eGet(feature);
			}
		}
		return null;
	}

	private static Object compare(String op, Object left, Object right) {
		if (op.equals("=")) { //$NON-NLS-1$
			return Objects.equals(literal(left), literal(right));
		}
		if (op.equals("<>")) { //$NON-NLS-1$
			return !Objects.equals(literal(left), literal(right));
		}
		if (!(left instanceof Number) || !(right instanceof Number)) {
			return null; // undefined
		}
		double l = ((Number) left).doubleValue(), r = ((Number) right).doubleValue();
		switch (op) {
			case "<": return l < r; //$NON-NLS-1$
			case ">": return l > r; //$NON-NLS-1$
			case "<=": return l <= r; //$NON-NLS-1$
			default: return l >= r;
		}
	}

	/**
	 * Enumeration literals compare by their name, numbers by value.
	 */
	private static Object literal(Object value) {
		if (value instanceof org.eclipse.emf.common.util.Enumerator) {
			return ((org.eclipse.emf.common.util.Enumerator) value).getLiteral();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		return value;
	}
}
