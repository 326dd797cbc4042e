package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.api.IBuildVariants;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Helper class for processing build variant descriptions.
 *
 */
public class BVScriptHelper {

    // Field names allowed for build variant
    public static final String name = "name";
    public static final String control = "control";
    public static final String script = "script";
    public static final String args = "args";
    public static final String alternatives = "alternatives";
    public static final String defaultValue = "defaultValue";
    public static final String description = "description";

    // Field name allowed for build variant control
    public static final String kind = "kind";

    // Field names for common resources e.g. utility scripts
    public static final String config = "config";

    /**
     * Fields permitted for a build variant
     */
    public static final Set<String> buildVariantFields =
            new LinkedHashSet<>(Arrays.asList(name, control, script, args, alternatives, defaultValue, description));

    public static final Set<String> commonUtilsFields =
            new LinkedHashSet<>(Arrays.asList(name, script, description));

    /**
     * Fields permitted for an alternative
     */
    public static final Set<String> alternativeFields =
            new LinkedHashSet<>(Arrays.asList( name, script, args, defaultValue, description));

    /**
     * Fields permitted for "control" - {@code kind}
     */
    public static final Set<String> controlFields =
            new LinkedHashSet<>(Arrays.asList(kind));

    /**
     * Fields permitted for "common resources"
     */
    public static final Set<String> configFields =
            new LinkedHashSet<>(Arrays.asList(name, config, description));

    final IBuildVariants buildVariants;

    public BVScriptHelper(IBuildVariants buildVariants) {
        this.buildVariants = buildVariants;
    }

    public String getName(Object obj) {
        // Name or object with a name? Either is ok
        if (obj instanceof String)
            return (String)obj;

        if (obj instanceof Map) {
            Map<String, Object> o = (Map<String, Object>) obj;
            return getStringValue(o, name);
        }

        return null;
    }

    public String getKind(Map<String, Object> obj) {
        return getStringValue(obj, kind);
    }

    public String getDefaultValue(Map<String, Object> obj) {
        return getStringValue(obj, defaultValue);
    }

    public Boolean getBooleanDefaultValue(Map<String, Object> obj) {
        return getBooleanValue(obj, defaultValue);
    }

    public Object[] getAlternatives(Map<String, Object> obj) {
        return getArrayValue(obj, alternatives);
    }

    public Map<String, Object> getControl(Map<String, Object> obj) {
        return getMapValue(obj, control);
    }

    public Path getScriptPath(Map<String, Object> obj) {
        return getPathValue(obj, script);
    }

    public Map<String, Object> getScriptArgs(Map<String, Object> obj) {
        return getMapValue(obj, args);
    }

    public String getDescription(Map<String, Object> obj) {
        return getStringValue(obj, description);
    }

    public String getConfig(Map<String, Object> obj) {
        return getStringValue(obj, config);
    }

    /**
     * Extracts string value of a field from an object
     * @param obj object, e.g. build variant description
     * @param field field name, e.g. {@code "name"}
     * @return string name or null
     */
    public String getStringValue(Map<String, Object> obj, String field) {
        Object o = obj.get(field);
        if (o == null) {
            return null;
        }
        if (o instanceof String) {
            return (String)o;
        }
        formatError("Value of type String is expected for field '%s' in %s", field, objectToString(obj));
        return null;
    }

    /**
     * Extracts Boolean value of a field from an object
     * @param obj object, e.g. build variant description
     * @param field field name, e.g. {@code "defaultValue"}
     * @return Boolean value, or false if absent or not a Boolean
     */
    public Boolean getBooleanValue(Map<String, Object> obj, String field) {
        Object o = obj.get(field);
        if (o == null) {
            return false;
        }
        if (o instanceof Boolean) {
            return (Boolean)o;
        }
        formatError("Value of type Boolean is expected for field '%s' in %s", field, objectToString(obj));
        return false;
    }

    /**
     * Extracts a {@link Path} value of a field from an object
     * @param obj object, e.g. build build variant description
     * @param field field name, e.g. {@code "script"}
     * @return file path or null value
     */
    public Path getPathValue(Map<String, Object> obj, String field) {
        String name = getStringValue(obj, field);
        return name == null || name.trim().isEmpty() ? null : Paths.get(name);
    }

    /**
     * Extracts object's structured value from an object
     * @param obj object, e.g. build variant description
     * @param field field name, e.g. {@code "alternatives"}
     * @return map of name-values or null
     */
    public Map<String, Object> getMapValue(Map<String, Object> obj, String field) {
        Object o = obj.get(field);
        if (o == null) {
            return null;
        }
        if (o instanceof Map) {
            return (Map<String, Object>)o;
        }
        formatError("Composite object { ... } or [ ... ] is expected for field '%s' in %s", field, objectToString(obj));
        return null;
    }

    /**
     * Extracts object's arrays value from an object
     * @param obj object, e.g. build variant description
     * @param field field name, e.g. {@code "alternatives"}
     * @return array of values or null
     */
    public Object[] getArrayValue(Map<String, Object> obj, String field) {
        Map<String, Object> arrayValue = getMapValue(obj, field);

        return arrayValue != null ? arrayValue.values().toArray() : null;
    }

    /**
     * Formats an error message and adds it to the list, including file and line
     * @param format message format string
     * @param args message arguments (optional)
     */
    public void formatError(String format, Object... args) {
        buildVariants.formatError(format, args);
    }

    /**
     * Formats a warning message and adds it to the list, including file and line
     * @param format message format string
     * @param args message arguments (optional)
     */
    public void formatWarning(String format, Object... args) {
        buildVariants.formatWarning(format, args);
    }

    /**
     * Formats an info message and adds it to the list, including file and line
     * @param format message format string
     * @param args message arguments (optional)
     */
    public void formatInfo(String format, Object... args) {
        buildVariants.formatInfo(format, args);
    }

    /**
     * Used to format complex objects for error messages
     * @param obj the object to format
     * @return formatted representation
     */
    public String objectToString(Map<String, Object> obj) {
        final StringJoiner sj = new StringJoiner(", ");
        obj.forEach((k, v) -> sj.add(k.toString() + ": " + v.toString()));
        return "{ " + sj.toString() + " }";
    }

    public void checkFields(Map<String, Object> obj, Set<String> permitted) {
        obj.keySet().forEach(k -> {
            if (!permitted.contains(k)) {
                // This field is not expected
                formatWarning("Field '%s' is ignored for %s, the following fields are supported: %s",
                        k, objectToString(obj), permitted.toString());
            }
        });
    }

}
