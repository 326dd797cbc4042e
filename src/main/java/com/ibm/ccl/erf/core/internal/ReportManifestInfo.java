package com.ibm.ccl.erf.core.internal;

import com.ibm.ccl.erf.core.PublishStatusCodes;
import com.ibm.ccl.erf.core.internal.l10n.Messages;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A report described by a report manifest. A manifest file (name ending in
 * ".manifest") of a publisher's reports repository is an XML document whose
 * <code>report</code> elements each describe one report by their attributes:
 * name, description, xsltFile, oclQuery, oclSelfType, outFileExt.
 */
public class ReportManifestInfo {

	public static final String MANIFEST_FILE_EXTENSION = ".manifest"; //$NON-NLS-1$

	private static final String REPORT_ELEMENT = "report"; //$NON-NLS-1$

	private final Map<String, String> mProperties = new LinkedHashMap<String, String>();

	private ReportManifestInfo(Element report) {
		NamedNodeMap attributes = report.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			mProperties.put(attribute.getNodeName(), attribute.getNodeValue());
		}
	}

	/**
	 * Returns the manifest files of a reports repository folder.
	 */
	public static File[] getManifestFiles(File reportsFolder) {
		return reportsFolder.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isFile() && file.getName().endsWith(MANIFEST_FILE_EXTENSION);
			}
		});
	}

	/**
	 * Returns the reports that a manifest file describes.
	 */
	public static Collection<ReportManifestInfo> getManifests(File manifestFile) {
		Collection<ReportManifestInfo> result = new ArrayList<ReportManifestInfo>();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifestFile);
			NodeList reports = doc.getElementsByTagName(REPORT_ELEMENT);
			for (int i = 0; i < reports.getLength(); i++) {
				result.add(new ReportManifestInfo((Element) reports.item(i)));
			}
		} catch (Exception e) {
			PublishCorePlugin.logException(Messages.PARSE_MANIFEST_FAILURE, new String[] { manifestFile.getPath() },
					PublishStatusCodes.PARSE_MANIFEST_FAILURE, e);
		}
		return result;
	}

	/**
	 * Returns the names of the report's properties.
	 */
	public Set<String> getPropertyNames() {
		return mProperties.keySet();
	}

	/**
	 * Returns the value of a property of the report, or null.
	 */
	public String getPropertyValue(String name) {
		return mProperties.get(name);
	}
}
