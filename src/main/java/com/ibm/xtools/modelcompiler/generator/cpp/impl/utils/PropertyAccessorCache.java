/*
 * Looks up property values for UML elements from CPP stereotype applications of a given group,
 * caching the results per element. getValue is the entry point: on a cache miss, compute calls
 * computeRaw, which reads the first application having the property and otherwise falls back to a
 * default stereotype matched by name prefix, whose defaults an application of it on the owning
 * model may override. compute then reduces EMF values to String, Boolean or Integer. A loader must
 * be set, through setLoader or setGenerator, before any lookup; tracing happens only when a
 * generator is set.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.utils;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.core.cache.IPropertiesCache;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGeneratorRef;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.LiteralBoolean;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.LiteralNull;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.util.UMLUtil;

public class PropertyAccessorCache implements ICPPGeneratorRef {

	/**
	 * Sentinel for "looked up, nothing found", kept apart from null because ConcurrentHashMap
	 * cannot store null values; toString keeps trace messages readable.
	 */
	static final Object NO_VALUE = new Object() {

		@Override
		public String toString() {
			return "NO_VALUE"; //$NON-NLS-1$
		}
	};

	/**
	 * Element to (group+property key to final value), filled by getValue.
	 */
	final Map<EObject, Map<String, Object>> cache = new ConcurrentHashMap<>();
	/**
	 * Stereotype name + property to the stereotype attribute's declared default, or NO_VALUE when
	 * it has none.
	 */
	final Map<String, Object> defaultValues = new ConcurrentHashMap<>();
	/**
	 * Group + element type to the default stereotype found for that pair, or NO_VALUE. The key
	 * holds no element, so the stereotype found for the first element of a type is reused for
	 * later elements of the same type.
	 */
	final Map<String, Object> defaultStereotypes = new ConcurrentHashMap<>();

	CPPGenerator generator;
	IRTModelLoader loader;

	/**
	 * @return {@code null} if undefined
	 */
	public Object getValue(Element element, String group, String property) {
		// Proxies are not resolved here; an unresolved element yields null like an undefined
		// property.
		if (element == null || element.eIsProxy()) {
			return null;
		}
		Map<String, Object> cached = cache.computeIfAbsent(element, obj -> new ConcurrentHashMap<>());
		String key;
		Object value = cached.get(key = key(group, property));
		if (value == NO_VALUE) {
			return null;
		}
		// computeIfAbsent stores nothing when compute returns null, so an undefined property is
		// looked up again on each call.
		if (value == null) {
			value = cached.computeIfAbsent(key, obj -> compute(element, group, property));
		}
		return value;
	}

	/**
	 * Any type other than String, EEnumLiteral, ValueSpecification, Boolean, Integer or null ends
	 * in reportUnexpectedValue, which throws.
	 */
	Object compute(Element element, String group, String property) {
		Object value = computeRaw(element, group, property);
		if (value == NO_VALUE) {
			return null;
		}
		// unwrap EMF stuff
		if (value instanceof String) {
			// property value
			return (String) value;
		} else if (value instanceof EEnumLiteral) {
			// Enum-typed properties are returned as their literal string, not the EMF literal
			// object.
			return ((EEnumLiteral) value).getLiteral();
		} else if (value instanceof ValueSpecification) {
			return convertValueSpecification(value);
		} else if (value instanceof Boolean) {
			return (Boolean) value;
		} else if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value != null) {
			reportUnexpectedValue(value);
		}
		return value;
	}

	/**
	 * Never returns normally: it builds a diagnostic (eClass, URI and package namespace for
	 * EObjects, else class and toString) and throws IllegalArgumentException.
	 */
	protected void reportUnexpectedValue(Object value) {
		StringBuilder sb = new StringBuilder();
		if (value instanceof EObject) {
			EObject eObject = (EObject) value;
			sb.append("Unexpected property set value:").append(System.lineSeparator()); //$NON-NLS-1$
			sb.append("    eClass = ").append(eObject.eClass().getName()).append(System.lineSeparator()); //$NON-NLS-1$
			sb.append("    uri = ").append(EcoreUtil.getURI(eObject)).append(System.lineSeparator()); //$NON-NLS-1$
			sb.append("    ePackage uri = ").append(eObject.eClass().getEPackage().getNsURI()) //$NON-NLS-1$
					.append(System.lineSeparator());
		} else {
			sb.append("Unexpected property set value:").append(System.lineSeparator()); //$NON-NLS-1$
			sb.append("    type = ").append(value.getClass()).append(System.lineSeparator()); //$NON-NLS-1$
			sb.append("    value = ").append(value).append(System.lineSeparator()); //$NON-NLS-1$
		}
		throw new IllegalArgumentException(sb.toString());
	}

	/**
	 * Boolean and integer literals become boxed values and string literals their text; any other
	 * specification falls back to toString.
	 */
	protected Object convertValueSpecification(Object value) {
		ValueSpecification spec = (ValueSpecification) value;
		if (spec instanceof LiteralBoolean) {
			return ((LiteralBoolean)spec).booleanValue();
		} else if (spec instanceof LiteralInteger) {
			return ((LiteralInteger)spec).integerValue();
		} else if (spec instanceof LiteralString) {
			return ((LiteralString)spec).getValue();
		}
		return spec.toString();
	}

	/**
	 * Returns the raw EMF value, or NO_VALUE when neither an application nor a default stereotype
	 * supplies the property.
	 */
	Object computeRaw(Element element, String group, String property) {
		IPropertiesCache propCache = loader.getPropertiesCache();
		List<DynamicEObjectImpl> applications = propCache.getStereotypeApplications(IPropertiesCache.Lang.CPP, element,
				group);
		traceApplications(applications, element, group, property);
		// The first application whose EClass declares the property wins, even when it is unset;
		// applications lacking the feature are skipped.
		for (DynamicEObjectImpl app : applications) {
			EClass eClass = app.eClass();
			EStructuralFeature feature = eClass.getEStructuralFeature(property);
			if (feature == null) {
				continue;
			}
			if (!app.eIsSet(feature)) {
				// Custom model-level defaults are not consulted here (allowCustom false): an unset
				// value on an explicit application uses the stereotype's declared default.
				return getDefaultValue(false, element, app, property);
			}
			Object value = app.eGet(feature);
			if (value instanceof DynamicEObjectImpl) {
				// Dynamic values such as opaque expressions are reduced to their body attribute.
				return getBodyValue((DynamicEObjectImpl) value);
			}
			return value;
		}
		// Example: group "G" on a UML Property gives key "GAttribute", so a stereotype named
		// "GAttributeProperties" in the applicable list matches; the first match in list order is
		// taken.
		String key = key(group, type(element));
		Object stereotype = defaultStereotypes.computeIfAbsent(key, obj -> {
			for (Stereotype s : element.getApplicableStereotypes()) {
				// the default stereotype's name starts with the group followed by the element type
				if (s.getName().startsWith(key)) {
					return s;
				}
			}
			return NO_VALUE;
		});
		return stereotype instanceof Stereotype ? getDefaultValue(true, element, (Stereotype) stereotype, property)
				: NO_VALUE;
	}

	void traceApplications(List<DynamicEObjectImpl> applications, Element element, String group, String property) {
		// Nothing is traced without a generator or with tracing off; an empty application list is
		// never traced.
		if (generator == null || !generator.getMessageList().isTraceEnabled()) {
			return;
		}
		if (applications.size() > 1) {
			generator.trace("Detected multiple stereotype applications of '%s::%s' to '%s'", group, property, //$NON-NLS-1$
					EcoreUtil.getURI(element));
			applications.forEach(obj -> trace("Stereotype application '%s'", EcoreUtil.getURI(obj)));
		} else if (applications.size() == 1) {
			generator.trace("Detected single stereotype application '%s' of '%s::%s' to '%s'", //$NON-NLS-1$
					EcoreUtil.getURI(applications.get(0)), group, property, EcoreUtil.getURI(element));
		}
	}

	/**
	 * The exact EClass is compared, so subclasses of Property keep their own EClass name; capsules
	 * are checked first and take precedence.
	 */
	String type(Element element) {
		if (RTUtils.isCapsule(element)) {
			return "Capsule"; //$NON-NLS-1$
		}
		if (UMLPackage.Literals.PROPERTY.equals(element.eClass())) {
			return "Attribute"; //$NON-NLS-1$
		}
		return element.eClass().getName();
	}

	/**
	 * Reads the property from the stereotype's application on the element's model, letting a model
	 * override declared defaults. A Model context, no enclosing model, no application or no such
	 * feature all give null, meaning "no override".
	 */
	Object getCustomDefaultValue(Element context, Stereotype stereotype, String property) {
		if (context instanceof Model) {
			return null;
		}
		org.eclipse.uml2.uml.Package model = RTUtils.getModel(context);
		if (model == null) {
			return null;
		}
		EObject application = model.getStereotypeApplication(stereotype);
		if (application != null) {
			EStructuralFeature feature = application.eClass().getEStructuralFeature(property);
			if (feature != null) {
				Object value = application.eGet(feature);
				// format builds a Supplier, so the message string is only formatted if the message
				// list traces it.
				trace(format("Found custom default value '%s' for %s::%s on model %s", //$NON-NLS-1$
						value, stereotype.getName(), property, model.getName()));
				if (value instanceof DynamicEObjectImpl) {
					return getBodyValue((DynamicEObjectImpl) value);
				}
				return value;
			}
		}
		return null;
	}

	/**
	 * Custom values are read on each call and not cached; only the declared default is cached
	 * under stereotype name + property.
	 */
	Object getDefaultValue(boolean allowCustom, Element context, Stereotype stereotype, String property) {
		Object custom = allowCustom ? getCustomDefaultValue(context, stereotype, property) : null;
		if (custom != null) {
			return custom;
		}
		String key = key(stereotype.getName(), property);
		Object result = defaultValues.get(key);
		if (result == null) {
			// getAllAttributes includes inherited attributes, so a default declared on a parent
			// stereotype is found too.
			Optional<Property> attr = stereotype.getAllAttributes().stream().filter(prop -> prop.getName().equals(property)).findFirst();
			result = attr != null && attr.isPresent() ? getDefaultValue(attr.get()) : null;
		} else if (result == NO_VALUE) {
			return null;
		}
		Object value = result != null ? result : NO_VALUE;
		// On a first miss the stored NO_VALUE itself is returned, later calls return null; compute
		// turns both into null. The trace is written only when the entry is first stored.
		return defaultValues.computeIfAbsent(key, obj -> {
			trace("Setting default value of %s::%s to %s", stereotype.getName(), property, value); //$NON-NLS-1$
			return value;
		});
	}

	Object getDefaultValue(boolean allowCustom, Element context, DynamicEObjectImpl appl, String property) {
		// Maps the application object back to its stereotype; an unrecognized application yields
		// null.
		Stereotype stereotype = UMLUtil.getStereotype(appl);
		if (stereotype == null) {
			return null;
		}
		return getDefaultValue(allowCustom, context, stereotype, property);
	}

	Object getDefaultValue(Property attr) {
		Object value = attr != null ? attr.getDefaultValue() : null;
		// An empty string literal counts as no default, like LiteralNull, through nullIfEmpty.
		if (value instanceof LiteralNull) {
			return null;
		}
		if (value instanceof LiteralString) {
			LiteralString lit = ((LiteralString)value);
			return nullIfEmpty(lit.getValue());
		}
		if (value instanceof DynamicEObjectImpl) {
			return getBodyValue((DynamicEObjectImpl)value);
		}
		if (value instanceof LiteralBoolean) {
			return ((LiteralBoolean)value).booleanValue();
		}
		if (value instanceof LiteralInteger) {
			return ((LiteralInteger)value).integerValue();
		}
		// Other value specifications, such as instance values or expressions, are reduced to their
		// string value.
		if (value instanceof ValueSpecification) {
			return ((ValueSpecification)value).stringValue();
		}
		return value;
		
	}

	private Object getBodyValue(DynamicEObjectImpl value) {
		if (value == null) {
			return null;
		}
		// Only the first attribute named "body" is read; a class without one gives null.
		for (EAttribute attr : value.eClass().getEAllAttributes()) {
			if ("body".equals(attr.getName())) { //$NON-NLS-1$
				return value.eGet(attr);
			}
		}
		return null;
	}

	String key(String first, String second) {
		// Concatenates without a separator, which computeRaw's prefix match depends on; a null
		// first argument makes the StringBuilder constructor throw.
		return new StringBuilder(first).append(second).toString();
	}

	public void setLoader(IRTModelLoader loader) {
		this.loader = loader;
	}

	@Override
	public void setGenerator(ICPPGenerator generator) {
		// Throws ClassCastException for generators other than CPPGenerator, and replaces any
		// loader given through setLoader.
		this.generator = (CPPGenerator) generator;
		this.loader = generator.getModelLoader();
	}

	@Override
	public ICPPGenerator getGenerator() {
		return generator;
	}

	static String nullIfEmpty(String value) {
		// Only the empty string is mapped to null; null and non-empty strings pass through
		// unchanged.
		return value != null && value.length() == 0 ? null : value;
	}

	void trace(String msg, Object... args) {
		if (generator != null) {
			generator.trace(msg, args);
		}
	}

	/**
	 * Hands the supplier on unevaluated, so formatting is deferred to the message list.
	 */
	void trace(Supplier<String> s) {
		if (generator != null) {
			generator.getMessageList().trace(s);
		}
	}

	Supplier<String> format(String msg, Object... args) {
		return () -> String.format(msg, args);
	}

}
