/*
 * Builds one build variant from a parsed script object map, using BVScriptHelper to read fields
 * and report errors. The constructor registers the variant's own script under its name, then one
 * script per alternative, and only after that picks the default value and the control kind. The
 * control kind depends on how many scripts ended up registered. Without alternatives the variant
 * behaves as a checkbox whose default is its own name; with alternatives it is a choice whose
 * default must name one of the registered scripts.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.api.IBuildVariant;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BuildVariant implements IBuildVariant {

    final String bvName;
    final BuildVariantControl bvControl;
    final IBuildVariants buildVariants;
    final BVScriptHelper helper;

    String dValue = null;
    Map<String, BuildVariantScript> scripts = new LinkedHashMap<>();

    /**
     * Invalid input is reported through the helper and replaced with fallback values, so the
     * object is still fully initialized afterwards.
     */
    BuildVariant(IBuildVariants buildVariants, Map<String, Object> obj) {
        this.buildVariants = buildVariants;
        this.helper = new BVScriptHelper(buildVariants);

        String bn = helper.getName(obj);

        if (bn == null) {
            helper.formatError("Build variant name { name: 'VariantName' } must be specified for %s",
                    helper.objectToString(obj));
            bn = "NO_NAME";
        }
        bvName = bn;

        // Verify the field names
        helper.checkFields(obj, BVScriptHelper.buildVariantFields);


        // Parse 'alternatives'
        Object [] alternatives = helper.getAlternatives(obj);
        // TODO: detect duplicates (names, scripts)

        // Initial instance script, but this can be a placeholder of a different kind
        this.addScript(this.bvName, getScript(obj, alternatives == null));

        String alternativeDefaultName = null;

        if (alternatives != null) {
            for (Object alt: alternatives) {
                if (alt instanceof Map) {
                    Map<String, Object> altObj = (Map<String, Object>)alt;
                    helper.checkFields(altObj, BVScriptHelper.alternativeFields);

                    // Alternatives always get a script object, even without a path, so a pathless
                    // alternative can still serve as a selectable "no-op" choice.
                    String name = addScript(helper.getName(altObj), getScript(altObj, true));

                    // The first alternative marked as default wins; later ones are ignored.
                    if (alternativeDefaultName == null && helper.getBooleanDefaultValue(altObj)) {
                        alternativeDefaultName = name;
                    }
                } else {
                    helper.formatError("Alternative '%s' must be a build variant object, found in %s",
                            alt.toString(), helper.objectToString(obj));
                }
            }
        }

        if (alternatives != null) {
            // "dropdown"
            dValue = helper.getDefaultValue(obj);
            // An explicit default takes precedence over an alternative's default flag, but it must
            // be one of the registered script names.
            if (dValue != null) {
                if (!scripts.containsKey(dValue)) {
                    // This default value is not found among scripts
                    helper.formatError("Default value '%s' is not defined among alternatives in %s",
                            dValue, helper.objectToString(obj));
                }
            } else if (alternativeDefaultName != null) {
                // Default from alternatives
                dValue = alternativeDefaultName;

            } else {
                helper.formatError("Default alternative must be specified for %s", helper.objectToString(obj));
                helper.formatInfo("You can define an alternative without a script and use it as default, " +
                                "for example, { name: 'No target', description: 'Target settings are not applied' }");
            }

        } else {
            // "checkbox"
            if (helper.getBooleanDefaultValue(obj)) {
                dValue = this.bvName;
            }
        }

        Map<String, Object> ctrl = helper.getControl(obj);
        if (ctrl == null) {
            // A default value
            this.bvControl = new BuildVariantControl(getDefaultControl());
        } else {
            helper.checkFields(ctrl, BVScriptHelper.controlFields);
            String kind = helper.getKind(ctrl);
            if (kind == null) {
                helper.formatError("Control kind { kind: 'controlKind' } must be specified for %s",
                        helper.objectToString(ctrl));
                kind = getDefaultControl();
            }

            // Lower-cased so a kind such as "DropDown" matches "dropdown".
            this.bvControl = new BuildVariantControl(kind.toLowerCase());
        }
    }

    protected String getDefaultControl() {
        return this.scripts.size() > 1 ? "dropdown" : "checkbox";
    }

    /**
     * The alt flag decides whether an object without a script path still produces a script holding
     * only its arguments and description (true) or produces nothing (false).
     */
    protected BuildVariantScript getScript(Map<String, Object> obj, boolean alt) {

        if (obj == null) {
            return null;
        }

        Path plainScript = helper.getScriptPath(obj);
        Map<String, Object> args = helper.getScriptArgs(obj);

        // Arguments without a script only trigger a warning; they are still kept when a script
        // object is created.
        if (args != null && plainScript == null) {
            helper.formatWarning("Found script arguments, but the script itself is not specified for %s", helper.objectToString(obj));
        }

        if (plainScript == null && !alt) {
            return null;
        }

        return new BuildVariantScript(plainScript, args, helper.getDescription(obj));
    }

    /**
     * Returns the name the script was stored under, or null when there was no script. A name
     * already present is overwritten.
     */
    protected String addScript(String name, BuildVariantScript scrt) {
        if (scrt == null) {
            return null;
        }

        if (name == null) {
            // Auto name
            if (scrt.script != null) {
                // For example, a script path ending in "target.js" with no explicit name is stored
                // as "target".
                name = scrt.script.getFileName().toString();
            } else {
                name = "NO_NAME_and_NO_SCRIPT";
            }
            if (name.endsWith(".js") ) {
                name = name.substring(0, name.length() - 3);
            }
        }
        this.scripts.put(name, scrt);
        return name;
    }

    @Override
    public String getName() {
        return bvName;
    }

    @Override
    public BuildVariantScript getScript(String name) {
        return this.scripts.get(name);
    }

    @Override
    public BuildVariantControl getControl() {
        return this.bvControl;
    }

    @Override
    public Map<String, BuildVariantScript> getAllScripts() {
        // A read-only view in registration order, with the variant's own script first when it was
        // registered.
        return Collections.unmodifiableMap(this.scripts);
    }

    @Override
    public String getDefaultValue() {
        return dValue;
    }

}
