/*
 * Parses a string laid out as @m,d@, then the meta type, the comma-separated display names, the
 * collection type and a comma, then item sizes, <ELEM_START>, and items that each begin with their
 * own @m,d@ marker. Here m and d are the character lengths of the following meta type and
 * display-name text, and '=' means 0. The constructor unescapes entities. parse runs the steps
 * once, in order, and each step cuts its piece off the front of ref. wereErrors reports whether
 * any step failed.
 */
package com.ibm.xtools.modelcompiler.core.tc.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an encoded collection reference into its header, meta type,
 * display names, collection type, item sizes and items.
 */
public class CollectionParser {
	static final String DELIM = "@"; //$NON-NLS-1$
	static final String COMMA = ","; //$NON-NLS-1$
	static final String ELEM_START = "<ELEM_START>"; //$NON-NLS-1$

	static final Pattern MarkerPattern = Pattern.compile("@(\\d+),(\\d+|=)@"); //$NON-NLS-1$

	static final Pattern NextMarkerPattern = Pattern.compile(",@(\\d+),(\\d+|=)@"); //$NON-NLS-1$

	static final Pattern ItemSizePattern = Pattern.compile("(\\d+|<ELEM_START>)"); //$NON-NLS-1$

	/**
	 * A growable int list: capacity starts at 3 and doubles when full, so the fourth add copies
	 * into a buffer of 6.
	 */
	static class DynamicArray {

		final static int DefaultSize = 3;
		final static int ScaleFactor = 2;

		private int buff[] = new int[DefaultSize];

		private int len = 0;

		public void add(int i) {
			if(len >= buff.length) {
				int tmp[] = new int[buff.length * ScaleFactor];
				System.arraycopy(buff, 0, tmp, 0, buff.length);
				buff = tmp;
			}
			buff[len++] = i;
		}

		public int[] getArray() {
			int tmp[] = new int[len];
			System.arraycopy(buff, 0, tmp, 0, len);
			return tmp;
		}

		public int size() {
			return len;
		}

		public void set(int i, int value) {
			buff[i] = value;
		}

		public int get(int index) {
			return buff[index];
		}
	}

	static class Item {
		public int[] marker = {-1, -1};
		public String metaType;
		public String displayName;
		public String encodedItem;

		public String unparse() {
			if (metaType == null || displayName == null ||
					encodedItem == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(DELIM);

			sb.append(metaType.length());
			sb.append(COMMA);

			sb.append(displayName.length());
			sb.append(DELIM);

			sb.append(metaType);
			sb.append(displayName);
			sb.append(encodedItem);

			return sb.toString();
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("    prefix : " + Arrays.toString(marker)).append('\n'); //$NON-NLS-1$
			sb.append("    metaType : " + metaType).append('\n'); //$NON-NLS-1$
			sb.append("    displayName : " + displayName).append('\n'); //$NON-NLS-1$
			sb.append("    ecodedItem : " + encodedItem).append('\n'); //$NON-NLS-1$
			return sb.toString();
		}
	}

	static class SourceInfo {
		public final int marker[] = {-1, -1};
		public String metaType;
		public final List<String> displayNames = new ArrayList<String>();
		public String collectionType;
		public final DynamicArray itemsSize = new DynamicArray();
		public final List<Item> items = new ArrayList<Item>();

		/**
		 * Removes index i from both items and displayNames, which parsing leaves index-aligned.
		 */
		public void removeItem(int i) {
			items.remove(i);
			displayNames.remove(i);

		}

		/**
		 * name becomes the item's encodedItem, and displayName is written to both the item and the
		 * matching displayNames slot.
		 */
		public void replace(int portionIndex, String name, String displayName) {
			Item itemInfo = items.get(portionIndex);
			itemInfo.displayName = displayName;
			itemInfo.encodedItem = name;
			displayNames.set(portionIndex, displayName);
		}

		public int indexOf(String collectionItem) {
			for(int i = 0; i < items.size(); i++) {
				Item item = items.get(i);
				if(collectionItem.equals(item.encodedItem)) {
					return i;
				}
			}
			return -1;
		}

		public boolean contains(String collectionItem) {
			return indexOf(collectionItem) >= 0;
		}

		@Override
		public String toString() {
			SourceInfo sourceInfo = this;
			StringBuilder sb = new StringBuilder();
			sb.append("Header : " + Arrays.toString(sourceInfo.marker)).append('\n'); //$NON-NLS-1$
			sb.append("metaType : " + sourceInfo.metaType).append('\n');  //$NON-NLS-1$
			sb.append("displaNames : ").append('\n');  //$NON-NLS-1$
			for(String name : sourceInfo.displayNames) {
				sb.append("    " + name).append('\n');  //$NON-NLS-1$
			}
			sb.append("collection type : " + sourceInfo.collectionType).append('\n');  //$NON-NLS-1$

			sb.append("Items : ").append('\n');  //$NON-NLS-1$
			for(Item item : sourceInfo.items) {
				sb.append(item.toString());
			}
			return sb.toString();
		}
	}

	private boolean parsed = false;

	private boolean wereErrors = false;

	private String ref;

	private SourceInfo sourceInfo = new SourceInfo();

	/**
	 * A null source marks the parser as failed at once, and parse then returns an empty
	 * SourceInfo.
	 */
	public CollectionParser(String src) {
		src = decode(src);
		this.ref = src;
		wereErrors = src == null;
	}

	/**
	 * Runs at most once; later calls return the same SourceInfo. Any exception, such as a marker
	 * length that runs past the end of the text, is recorded as an error rather than thrown.
	 */
	public SourceInfo parse() {
		if(ref != null && !parsed) {
			ref = ref.trim();
			try {
				doParse();
			} catch (Throwable e) {
				// all exceptions are handled as failures
				wereErrors = true;
			}
			finally {
				parsed = true;
			}
			return sourceInfo;
		}
		return sourceInfo;
	}

	public boolean wereErrors() {
		return wereErrors;
	}

	/**
	 * The order follows the string's layout because each step consumes the front of ref. Every
	 * step returns at once if an earlier one failed.
	 */
	private void doParse() {
		if(ref.length() == 0) {
			wereErrors = true;
			return;
		}
		parseHeader();
		parseMetaType();
		parseDisplayNames();
		parseCollectionType();
		parseItemsSize();
		parseItems();
	}

	private void parseItems() {
		if(wereErrors) {
			return;
		}
		Matcher m = MarkerPattern.matcher(ref);
		Item item = null;
		for(; m.find(); m = NextMarkerPattern.matcher(ref)) {
			if(item != null) {
				item.encodedItem = ref.substring(0, m.start());
			}
			ref = ref.substring(m.end());
			item = new Item();
			sourceInfo.items.add(item);
			item.marker[0] = parseInt(m.group(1));
			item.marker[1] = parseInt(m.group(2));

			item.metaType = ref.substring(0, item.marker[0]);
			ref = ref.substring(item.marker[0]);

			item.displayName = ref.substring(0, item.marker[1]);
			ref = ref.substring(item.marker[1]);

			item.encodedItem = ref;
		}
		// Fails unless items, display names and item sizes all have the same non-zero count.
		wereErrors = sourceInfo.items.isEmpty() ||
				sourceInfo.items.size() != sourceInfo.displayNames.size() ||
				sourceInfo.items.size() != sourceInfo.itemsSize.size();
	}

	/**
	 * Collects every digit run before <ELEM_START> and skips commas, so '1,2<ELEM_START>' gives
	 * sizes 1 and 2.
	 */
	private void parseItemsSize() {
		if(wereErrors) {
			return;
		}
		Matcher m = ItemSizePattern.matcher(ref);
		boolean foundElemStart = false;
		while(m.find()) {
			String item = m.group();
			if(item.equals(ELEM_START)) {
				ref = ref.substring(m.end());
				foundElemStart = true;
				break;
			}
			sourceInfo.itemsSize.add(parseInt(item));
		}
		wereErrors = sourceInfo.itemsSize.size() == 0 || !foundElemStart;
	}

	private void parseCollectionType() {
		if(wereErrors) {
			return;
		}
		// Needs at least one character before the first comma; a leading comma, or no comma,
		// fails.
		int i = ref.indexOf(COMMA);
		if(i > 0) {
			sourceInfo.collectionType = ref.substring(0, i);
			ref = ref.substring(i + 1);
		}
		wereErrors = sourceInfo.collectionType == null ||
				sourceInfo.collectionType.length() == 0;
	}

	private void parseDisplayNames() {
		if(wereErrors) {
			return;
		}

		// Takes exactly d characters. With '=' the text is empty and yields one empty name; text
		// made only of commas yields none and fails.
		String mtAll = ref.substring(0, sourceInfo.marker[1]);
		ref = ref.substring(sourceInfo.marker[1]);
		for(String mt : mtAll.split(COMMA)) {
			sourceInfo.displayNames.add(mt.trim());
		}
		wereErrors = sourceInfo.displayNames.isEmpty();
	}

	private void parseMetaType() {
		if(wereErrors) {
			return;
		}
		sourceInfo.metaType = ref.substring(0, sourceInfo.marker[0]);
		ref = ref.substring(sourceInfo.marker[0]);
		wereErrors = ref.length() == 0;
	}

	private void parseHeader() {
		if(wereErrors) {
			return;
		}
		// The marker must start the trimmed string; otherwise both values stay -1 and the step
		// fails.
		Matcher m = MarkerPattern.matcher(ref);
		if(m.find() && m.start() == 0) {
			sourceInfo.marker[0] = parseInt(m.group(1));
			sourceInfo.marker[1] = parseInt(m.group(2));
			ref = ref.substring(m.end());
		}
		wereErrors = sourceInfo.marker[0] < 0 ||
				sourceInfo.marker[1] < 0;
	}

	/**
	 * Reverses the escaping of quotes and angle brackets
	 * ("&amp;quot;", "&amp;lt;", "&amp;gt;").
	 */
	final static Pattern decodePattern = Pattern.compile("&lt;|&gt;|&quot;"); //$NON-NLS-1$

	/**
	 * Replaces each &lt;, &gt; and &quot; in one left-to-right pass, and returns src itself when
	 * nothing matched.
	 */
	static String decode(String src) {
		if(src == null) {
			return null;
		}
		Matcher m = decodePattern.matcher(src);

		StringBuilder sb = new StringBuilder();
		int start = 0;
		while(m.find()) {
			sb.append(src, start, m.start());
			String group = m.group();
			switch (group) {
			case "&lt;":
				sb.append('<');
				break;
			case "&gt;":
				sb.append('>');
				break;
			case "&quot;":
				sb.append('"');
				break;
			default:
				continue;
			}

			start = m.end();
		}
		// nothing was decoded
		if(start == 0) {
			return src;
		}
		sb.append(src, start, src.length());
		return sb.toString();
	}

	/**
	 * '=' stands for zero. Other input is digits from the patterns; a run too large for int
	 * throws, and parse records that as an error.
	 */
	static int parseInt(String str) {
		return "=".equals(str) ? 0 : Integer.parseInt(str); //$NON-NLS-1$
	}
}
