package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.modelcompiler.common.utils.Env;

/**
 * Each field is a String.format pattern for the body of a generated C++ encode or decode function.
 * %1$s is the container type. %2$s and %3$s, or %s, become the last argument of put_array or
 * get_array. Any literal percent sign added to a template would need to be written as %%.
 */
public final class ClassDescriptorTemplates
{
	/**
	 * <pre>
	 *     return (coding->put_int(source->size())) != 0 && (coding->put_array(( source->empty() ? 0 : &( (* source )[0])), source->size(), %s)) != 0;
	 * </pre>
	 */
	final String vectorEncode;

	/**
	 * <pre>
	 *     int size = 0;
	 *     if(coding->get_int(size) ) {
	 *         if(size > 0) {
	 *          target->resize(size);            
	 *             return coding->get_array(& ((*target)[0]), size, %1$s);
	 *         } else if(size == 0) {
	 *             target->clear();
	 *             return 1;
	 *         }
	 *     }
	 *     return 0
	 * </pre>
	 */
	final String vectorDecode;
	/**
	 * <pre>
	 *     int size = 0;
	 *     if(coding->get_int(size) ) {
	 *         if(size > 0) {
	 *             %1$s::value_type* array = new %1$s::value_type[size];
	 *             int res = coding->get_array(array, size, %2$s);
	 *             if(res) {
	 *                 %1$s tmp(array, array + size);
	 *                 target->swap(tmp);
	 *             }
	 *             delete[] array;
	 *             return res;
	 *         } else if(size == 0) {
	 *             target->clear();
	 *             return 1;
	 *         }
	 *     }
	 *     return 0
	 * </pre>
	 */
	final String listOrSetDecode;
	
	/**
	 * <pre>
	 *     int size = source->size();
	 *     if(coding->put_int(size)) {
	 *         %1$s::value_type* array = new %1$s::value_type[size];
	 *         int i = 0;
	 *         for(%1$s::const_iterator it = source->begin(); it != source->end(); ++it) {
	 *             array[i++] = *it;
	 *         }
	 *         int res = coding->put_array(array, size, %2$s);
	 *         delete[] array;
	 *         return res;
	 *     }
	 *     return 0
	 * </pre>
	 */
	final String listOrSetEncode;
	/**
	 * <pre>
	 *     int size = source->size();
	 *     if(coding->put_int(size)) {    
	 *         %1$s::key_type* keys = new %1$s::key_type[size];
	 *         %1$s::value_type::second_type* values = new %1$s::value_type::second_type[size];
	 *         int i = 0;
	 *         for(%1$s::const_iterator it = source->begin(); it != source->end(); ++it) {
	 *             keys[i] = it->first;
	 *             values[i] = it->second;
	 *             ++i;
	 *         }
	 *       int res = coding->put_array(keys, size, %2$s);
	 *         if(res) {
	 *             res = coding->put_array(values, size, %3$s);
	 *         }
	 *         delete[] keys;
	 *         delete[] values;
	 *         return res;
	 *     }
	 *     return 0
	 * </pre>
	 */
	final String mapEncode;
	/**
	 * <pre>
	 *     int size = 0;
	 *     int res = 0;
	 *     if(res = coding->get_int(size)) {
	 *         if(size > 0) {
	 *             %1$s::key_type* keys = new %1$s::key_type[size];
	 *             %1$s::value_type::second_type* values = new %1$s::value_type::second_type[size];
	 *             res = coding->get_array(keys, size, %2$s);
	 *             res = res && coding->get_array(values, size, %3$s);
	 *             if(res) {
	 *                 %1$s tmp;
	 *                 for(int i = 0; i < size; ++i) {
	 *                     tmp[keys[i]] = values[i];
	 *                 }
	 *                 target->swap(tmp);
	 *             }
	 *             delete[] keys;
	 *             delete[] values;
	 *             return res;
	 *         } else if(size == 0) {
	 *             target->clear();
	 *             return res;
	 *         }
	 *     }
	 *     return 0
	 * </pre>
	 */
	final String mapDecode;
	/**
	 * The line separator used in the generated code.
	 */
	final String lineSeparatorStr;
	
	/**
	 * Construct the set of templates fixed based on the current environment.
	 * 
	 * @param env environment providing the code line separator
	 */
	public ClassDescriptorTemplates(Env env) {
		// This must come first. Every multi-line template below concatenates it, and Java rejects
		// reading this blank final before it is assigned.
		lineSeparatorStr = env.codeLineSeparator();
		
		// The empty() guard keeps the code from taking &(*source)[0] on an empty vector, which C++
		// leaves undefined. An empty vector writes a null pointer with size 0. This template has
		// no line separators and takes exactly one format argument, via %s.
		vectorEncode = "return (coding->put_int(source->size())) != 0"
										+" && (coding->put_array(("
										+" source->empty() ? 0 : &( (* source )[0]))"
										+", source->size()"
										+", %s)) != 0;";

		// resize must run before get_array, because get_array writes size elements straight into
		// the vector's storage starting at element 0. Zero clears the target and succeeds, and a
		// negative size returns 0.
		vectorDecode = "int size = 0;" 
									+ lineSeparatorStr 
									+ "if(coding->get_int(size) ) {" 
									+lineSeparatorStr 
									+ "    if(size > 0) {"
									+ lineSeparatorStr 
									+ "        target->resize(size);            "
									+ lineSeparatorStr 
									+ "        return coding->get_array"
									+ "(&"
									+ " ((*target)[0])"
									+ ", size"
									+ ", %1$s);"
									+ lineSeparatorStr
									+ "    } else if(size == 0) {"
									+ lineSeparatorStr 
									+ "        target->clear();"
									+ lineSeparatorStr 
									+ "        return 1;"
									+ lineSeparatorStr 
									+ "    }"
									+ lineSeparatorStr 
									+ "}" 
									+ lineSeparatorStr 
									+ "return 0";

		// The decoded elements go into a plain array first, then tmp is built from that range and
		// swapped in. So target is only replaced when get_array succeeds. A negative size reaches
		// neither branch and returns 0.
		List_Or_Set_Decode: 	{
														listOrSetDecode = "int size = 0;" 
												+ lineSeparatorStr 
												+ "if(coding->get_int(size) ) {" 
												+lineSeparatorStr 
												+ "    if(size > 0) {"
												+ lineSeparatorStr 
												+ "        %1$s::value_type* array = new %1$s::value_type[size];"
												+ lineSeparatorStr 
												+ "        int res = coding->get_array(array, size, %2$s);"
												+ lineSeparatorStr 
												+ "        if(res) {"
												+ lineSeparatorStr 
												+ "            %1$s tmp(array, array + size);"
												+ lineSeparatorStr 
												+ "            target->swap(tmp);"
												+ lineSeparatorStr 
												+ "        }"
												+ lineSeparatorStr 
												+ "        delete[] array;"
												+ lineSeparatorStr 
												+ "        return res;"
												+ lineSeparatorStr 
												+ "    } else if(size == 0) {"
												+ lineSeparatorStr 
												+ "        target->clear();"
												+ lineSeparatorStr 
												+ "        return 1;"
												+ lineSeparatorStr 
												+ "    }"
												+ lineSeparatorStr 
												+ "}" 
												+ lineSeparatorStr 
												+ "return 0";							
														}
		// Lists and sets have no contiguous storage, so the elements are copied into an array in
		// iteration order before put_array. Size 0 allocates a zero-length array, which C++
		// allows.
		List_Or_Set_Encode: 	{
			/**
			 * <pre>
			 *     int size = source->size();
			 *     if(coding->put_int(size)) {
			 *         %1$s::value_type* array = new %1$s::value_type[size];
			 *         int i = 0;
			 *         for(%1$s::const_iterator it = source->begin(); it != source->end(); ++it) {
			 *             array[i++] = *it;
			 *         }
			 *         int res = coding->put_array(array, size, %2$s);
			 *         delete[] array;
			 *         return res;
			 *     }
			 *     return 0
			 * </pre>
			 */
			listOrSetEncode = "int size = source->size();" 
					+ lineSeparatorStr 
					+ "if(coding->put_int(size)) {"
					+ lineSeparatorStr 
					+ "    %1$s::value_type* array = new %1$s::value_type[size];" 
					+ lineSeparatorStr + "    int i = 0;" + lineSeparatorStr 
					+ "    for(%1$s::const_iterator it = source->begin(); it != source->end(); ++it) {"
					+ lineSeparatorStr 
					+ "        array[i++] = *it;" 
					+ lineSeparatorStr 
					+ "    }" 
					+ lineSeparatorStr 
					+ "    int res = coding->put_array(array, size, %2$s);" 
					+ lineSeparatorStr + "    delete[] array;" 
					+ lineSeparatorStr 
					+ "    return res;" 
					+ lineSeparatorStr + "}" 
					+ lineSeparatorStr 
					+ "return 0";
		}
		// Keys and values go out as two parallel arrays of the same length, keys first. The values
		// are written only if the keys succeeded. mapDecode reads them back in this order, so the
		// two must change together.
		Map_Encode: 	{
				/**
				 * <pre>
				 *     int size = source->size();
				 *     if(coding->put_int(size)) {    
				 *         %1$s::key_type* keys = new %1$s::key_type[size];
				 *         %1$s::value_type::second_type* values = new %1$s::value_type::second_type[size];
				 *         int i = 0;
				 *         for(%1$s::const_iterator it = source->begin(); it != source->end(); ++it) {
				 *             keys[i] = it->first;
				 *             values[i] = it->second;
				 *             ++i;
				 *         }
				 *       int res = coding->put_array(keys, size, %2$s);
				 *         if(res) {
				 *             res = coding->put_array(values, size, %3$s);
				 *         }
				 *         delete[] keys;
				 *         delete[] values;
				 *         return res;
				 *     }
				 *     return 0
				 * </pre>
				 */
				StringBuilder sb = new StringBuilder();
				// The plain-space indentation inside each string is copied verbatim into the
				// generated C++.
				sb.append("int size = source->size();").append(lineSeparatorStr)
				.append("if(coding->put_int(size)) {    ").append(lineSeparatorStr)
				.append("    %1$s::key_type* keys = new %1$s::key_type[size];").append(lineSeparatorStr)
				.append("    %1$s::value_type::second_type* values = new %1$s::value_type::second_type[size];").append(lineSeparatorStr)
				.append("    int i = 0;").append(lineSeparatorStr)
				.append("    for(%1$s::const_iterator it = source->begin(); it != source->end(); ++it) {").append(lineSeparatorStr)
				.append("        keys[i] = it->first;").append(lineSeparatorStr)
				.append("        values[i] = it->second;").append(lineSeparatorStr)
				.append("        ++i;").append(lineSeparatorStr)
				.append("    }").append(lineSeparatorStr)
				.append("    int res = coding->put_array(keys, size, %2$s);").append(lineSeparatorStr)
				.append("    if(res) {").append(lineSeparatorStr)
				.append("        res = coding->put_array(values, size, %3$s);").append(lineSeparatorStr)
				.append("    }").append(lineSeparatorStr)
				.append("    delete[] keys;").append(lineSeparatorStr)
				.append("    delete[] values;").append(lineSeparatorStr)
				.append("    return res;").append(lineSeparatorStr)
				.append("}").append(lineSeparatorStr)
				.append("return 0")
				;
				// The final field is assigned once here, which Java permits inside a nested block
				// in the constructor.
				mapEncode = sb.toString();
		}

		// The wire order is the size, then all keys as one array, then all values as one array,
		// matching mapEncode. The assignment inside the if keeps the get_int result in res, so the
		// size == 0 branch returns that nonzero value. Duplicate keys collapse through operator[],
		// and the last value read wins. The map is built in tmp and swapped in only when both
		// arrays decode, so a failed read leaves target unchanged.
		Map_Decode : 	{
			/**
			 * <pre>
			 *     int size = 0;
			 *     int res = 0;
			 *     if(res = coding->get_int(size)) {
			 *         if(size > 0) {
			 *             %1$s::key_type* keys = new %1$s::key_type[size];
			 *             %1$s::value_type::second_type* values = new %1$s::value_type::second_type[size];
			 *             res = coding->get_array(keys, size, %2$s);
			 *             res = res && coding->get_array(values, size, %3$s);
			 *             if(res) {
			 *                 %1$s tmp;
			 *                 for(int i = 0; i < size; ++i) {
			 *                     tmp[keys[i]] = values[i];
			 *                 }
			 *                 target->swap(tmp);
			 *             }
			 *             delete[] keys;
			 *             delete[] values;
			 *             return res;
			 *         } else if(size == 0) {
			 *             target->clear();
			 *             return res;
			 *         }
			 *     }
			 *     return 0
			 * </pre>
			 */
StringBuilder sb = new StringBuilder();
			// This sb is a separate local from the one in Map_Encode. Each labeled block scopes
			// its own variable.
			sb.append("int size = 0;").append(lineSeparatorStr)
			.append("int res = 0;").append(lineSeparatorStr)
			.append("if(res = coding->get_int(size)) {").append(lineSeparatorStr)
			.append("    if(size > 0) {").append(lineSeparatorStr)
			.append("        %1$s::key_type* keys = new %1$s::key_type[size];").append(lineSeparatorStr)
			.append("        %1$s::value_type::second_type* values = new %1$s::value_type::second_type[size];").append(lineSeparatorStr)
			.append("        res = coding->get_array(keys, size, %2$s);").append(lineSeparatorStr)
			.append("        res = res && coding->get_array(values, size, %3$s);").append(lineSeparatorStr)
			.append("        if(res) {").append(lineSeparatorStr)
			.append("            %1$s tmp;").append(lineSeparatorStr)
			.append("            for(int i = 0; i < size; ++i) {").append(lineSeparatorStr)
			.append("                tmp[keys[i]] = values[i];").append(lineSeparatorStr)
			.append("            }").append(lineSeparatorStr)
			.append("            target->swap(tmp);").append(lineSeparatorStr)
			.append("        }").append(lineSeparatorStr)
			.append("        delete[] keys;").append(lineSeparatorStr)
			.append("        delete[] values;").append(lineSeparatorStr)
			.append("        return res;").append(lineSeparatorStr)
			.append("    } else if(size == 0) {").append(lineSeparatorStr)
			.append("        target->clear();").append(lineSeparatorStr)
			.append("        return res;").append(lineSeparatorStr)
			.append("    }").append(lineSeparatorStr)
			.append("}").append(lineSeparatorStr)
			.append("return 0")
			;
			
			mapDecode=sb.toString();
		}
	}
}
