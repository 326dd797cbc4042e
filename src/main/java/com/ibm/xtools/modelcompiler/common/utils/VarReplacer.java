/*
 * Expands variable references in strings, written $(name) or ${name}, using an explicit
 * name-to-value map first and an Env lookup as fallback. replace rewrites each ${name} into
 * $(name) with normalize, then doReplace substitutes in repeated passes so that values which
 * themselves contain references get expanded too. Names that resolve nowhere are gathered in
 * undefinedVars across all calls on one instance, and are either left in the text or stripped
 * depending on keepUndefined. The static resolveStrings helpers rewrite a list in place with one
 * shared replacer.
 */
package com.ibm.xtools.modelcompiler.common.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VarReplacer {

	/**
	 * \w* also matches an empty name, so "$()" counts as a reference to the empty name.
	 */
	final static Pattern VAR_PATTERN_1 = Pattern.compile("\\$\\((\\w*)\\)");
	final static Pattern VAR_PATTERN_2 = Pattern.compile("\\$\\{(\\w*)\\}");

	protected final Map<String, String> map;

	protected final Env env;
	protected boolean ignoreEnv = false;
	protected boolean keepUndefined = true;
	protected Set<String /* variable name */> undefinedVars = new LinkedHashSet<String>();

	public VarReplacer(Env env) {
		this.map = new HashMap<String, String>();
		this.env = env;
	}

    public VarReplacer(Env env, Map<String, String> vars) {
        // Copies the entries, so later map(...) calls never write into the caller's map.
        this.map = new HashMap<String, String>(vars);
        this.env = env;
    }

	public VarReplacer map(Map<String, String> vars) {
		map.putAll(vars);
		return this;
	}

	public VarReplacer map(String name, String value) {
		map.put(name, value);
		return this;
	}

	public VarReplacer ignoreEnv(boolean flag) {
		this.ignoreEnv = flag;
		return this;
	}

	public VarReplacer keepUndefined(boolean flag) {
		this.keepUndefined = flag;
		return this;
	}

	public Set<String> getUndefinedVars() {
		return Collections.unmodifiableSet(undefinedVars);
	}
	
    public String replace(String _str) {
        // The shortest named reference, "$(a)", is four characters long, so shorter strings are
        // returned unchanged.
        if (_str == null || _str.length() < 4)
            return _str;
        return doReplace(normalize(_str));
    }
    
    /**
     * Converts variables of the form <code>${varName}</code> to the format
     * <code>$(varName)</code>.
     * 
     * The returned string is normalized only if the pass string contains
     * variables of the form <code>${varName}</code>.
     * 
     * @param _str original string.
     * @return normalized string.
     */
    public static String normalize(String _str) {
        if (_str == null)
            return _str;
        
        boolean wereSubs = false;
        Matcher m = VAR_PATTERN_2.matcher(_str);
        StringBuilder tmp = new StringBuilder();
        int lastEnd = 0;
        while (m.find()) {
            if (!wereSubs)
                wereSubs = true;
            String var = m.group(1);
            String newVar = "$("+var+")";
            int start = m.start();
            tmp.append(_str.substring(lastEnd, start));
            tmp.append(newVar);
            lastEnd = m.end();
        }
        // The tail is appended only when something matched; with no match the input instance
        // itself is returned.
        if (lastEnd < _str.length() && wereSubs)
            tmp.append(_str.substring(lastEnd));
        String ret = wereSubs ? tmp.toString() : _str;
        
        return ret;
    }

	protected String doReplace(String _str) {
		if (_str == null)
			return _str;
		boolean wereSubs = false;
		int recDetector = 0;
		// Example: with map a="$(b)" and b="x", "$(a)/y" becomes "$(b)/y" on the first pass and
		// "x/y" on the second, and a third pass finds nothing and ends the loop.
		do {
			wereSubs = false;
			Matcher m = VAR_PATTERN_1.matcher(_str);
			StringBuilder tmp = new StringBuilder();
			int lastEnd = 0;
			while (m.find()) {
				if (!wereSubs)
					wereSubs = true;
				String var = m.group(1);
				String value = map.get(var);
				if (value == null) {
					value = getenv(var);
					if (value == null) {
						// Could not resolve variable. Return the variable as-is unless undefined ones are stripped.
						undefinedVars.add(var);
						if (!keepUndefined)
							value = ""; // strip those that we can't resolve and also those specified as ${VAR}
					}
				}
				int start = m.start();
				tmp.append(_str.substring(lastEnd, start));
				// A null value here means unresolved and kept, so the whole matched text, such as
				// "$(name)", is copied back.
				tmp.append(value != null ? value : m.group(0));
				lastEnd = m.end();
			}
			if (lastEnd < _str.length() && wereSubs)
				tmp.append(_str.substring(lastEnd));
			_str = wereSubs ? tmp.toString() : _str;
		} while (wereSubs && ++recDetector < 100);
		if (recDetector > 100) {
			throw new IllegalArgumentException("Loop detected while replacing variables in: " + _str);
		}
		return _str;
	}
	
	public static String resolveString(Env _env, String _str) {
		return new VarReplacer(_env).replace(_str);
	}
	
	public static void resolveStrings(Env _env, List<String> _strings) {
		resolveStrings(_env, _strings, true);
	}
	
	public static Set<String> resolveStrings(Env _env, List<String> _strings, boolean _keepUndefined) {
		if (_strings.isEmpty()) {
			return Collections.emptySet();
		}

		// One replacer serves the whole list, so the returned set gathers undefined names from
		// every string.
		VarReplacer replacer = new VarReplacer(_env)
				.keepUndefined(_keepUndefined);
		
		ListIterator<String> itor = _strings.listIterator();
		while (itor.hasNext()) {
			String str = itor.next();
			// set replaces the element that next just returned, so the list must support set and
			// is updated in place.
			itor.set(replacer.replace(str));
		}
		
		return replacer.getUndefinedVars();
	}

	protected String getenv(String varName) {
		if (ignoreEnv)
			return null;
		return env.getenv(varName);
	}
}
