/*
 * Converts thread objects to and from a text reference. A logical thread's reference is its name
 * alone; a physical thread's is '/' followed by name, implementation class, priority, stack size
 * and then each logical thread's name, separated by ';'. decode and decodeAndAdd choose the form
 * by the leading '/', and the private Decoder reads fields back in the order Encoder writes them.
 */
package com.ibm.xtools.modelcompiler.core.tc.threads;

import java.util.Collection;

/**
 * Utility class to handle threads meta-type.
 *
 */
public class ThreadMetatype {
	private static final class Decoder {
		private final String input;
		private final int length;
		private int offset;
		
		public Decoder(String s) {
			input = s;
			length = s.length();
			offset = 0;
		}

		/**
		 * Returns the next field, trimmed, with "\;" turned back into ';'; from "a\;b;c" the first
		 * call yields "a;b" and the second "c". An empty field or exhausted input yields null, and
		 * an empty field also moves offset to the end so later calls return null too.
		 */
		public String get() {
			String result;
			if (offset < length) {
				StringBuilder sb = new StringBuilder();
				int p;
				for (;;) {
					p = input.indexOf(';', offset);
					if (p < 0) {
						sb.append(input.substring(offset));
						offset = length;
						break;
					}
					
					if (p == offset) {
						offset = p + 1;
						break;
					}
					
					sb.append(input.substring(offset, p));
					offset = p + 1;
					// p is greater than offset here, so p - 1 stays inside the current field.
					if (input.charAt(p - 1) == '\\') {
						// replace the escaping backslash just appended by the separator
						sb.setCharAt(sb.length() - 1, ';');
						continue;
					}
					
					break;
				}
				
				result = sb.toString().trim();
				if (result.length() == 0) {
					result = null;
					offset = length;
				}
			} else {
				result = null;
			}
			return result;
		}
	}

	/**
	 * Writes '/' before the first field and ';' before each later one, putting a backslash before
	 * every ';' inside a field.
	 */
	private static final class Encoder {
		private final StringBuilder buffer = new StringBuilder();
		private char prefix = '/';
				
		public Encoder() {		
		}
		
		public void put(String s) {
			int l = s.length();
			buffer.ensureCapacity(buffer.length() + l + 1);
			buffer.append(prefix);
			for (int i = 0; i < l; ++i) {
				char c = s.charAt(i);
				if (c == ';') {
					buffer.append('\\');
				}
				
				buffer.append(c);
			}
			
			prefix = ';';
		}
		
		public String toString() {
			return buffer.toString(); 
		}
	}

	private static AbstractThread decodeLogical(String s) {
		return new LogicalThread(s);
	}

	private static AbstractThread decodePhysical(String s) {
		PhysicalThread result = null;
		
		Decoder decoder = new Decoder(s);
		String name = decoder.get();
		String impl = decoder.get();
		String priority = decoder.get();
		String stack = decoder.get();
		// A physical thread is built only when all four leading fields are present and non-empty;
		// otherwise null is returned.
		if (stack != null) {
			result = new PhysicalThread(name);
			result.setImplementationClass(impl);
			result.setPriority(priority);
			result.setStackSize(stack);
			// Each remaining field names one logical thread, up to the first empty field or the
			// end.
			while ((s = decoder.get()) != null) {
				LogicalThread lt = new LogicalThread(s);
				result.addLogicalThread(lt);
			}				
		}

		return result;
	}

	private static String logicalReference(LogicalThread t) {
		return t.getName();
	}

	private static String physicalReference(PhysicalThread t) {
		Encoder encoder = new Encoder();
		
		encoder.put(t.getName());
		encoder.put(t.getImplementationClass());
		encoder.put(t.getPriority());
		encoder.put(t.getStackSize());
		for (LogicalThread lt : t.getLogicalThreads()) {
			encoder.put(lt.getName());
		}
		
		return encoder.toString();
	}
		
	public String getDisplayName(Object o) {
		return o instanceof AbstractThread? ((AbstractThread)o).getName() : null;
	}

	public String getReference(Object o) {
		String result;
		if (o instanceof PhysicalThread) {
			result = physicalReference((PhysicalThread) o);
		} else if (o instanceof LogicalThread) {
			result = logicalReference((LogicalThread) o);
		} else {
			result = null;
		}
		return result;
	}

	public static AbstractThread decode(String s) {
		AbstractThread result;
		if (s == null || s.length() == 0) {
			result = null;
		} else if (s.charAt(0) == '/') {
			result = decodePhysical(s.substring(1));
		} else {
			result = decodeLogical(s);
		}
		
		return result;
	}
	
	public static AbstractThread decodeAndAdd(String s, Collection<? super AbstractThread> collection) {
		AbstractThread result = null;
		if (s == null || s.length() == 0) {
			result = null;
		} else if (s.charAt(0) == '/') {
			result = decodePhysical(s.substring(1));
		} else {
			result = decodeLogical(s);
		}
		
		// Only a successful decode is added.
		if (result != null) {
			collection.add(result);
		}
		
		return result;		
	}

}
