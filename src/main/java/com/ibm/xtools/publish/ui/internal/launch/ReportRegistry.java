package com.ibm.xtools.publish.ui.internal.launch;

import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads report categories and reports registered with the xsltReports extension point and provides them when
 * requested.
 * 
 */
public final class ReportRegistry
{
	/**
	 * XSLT reports extension point name constant
	 */
	public static final String REPORTS_EXT_P_NAME = "xsltReports"; //$NON-NLS-1$

	private static ReportRegistry INSTANCE;

	private Map<String, List<ReportDescriptor>> registeredReports =
		new HashMap<String, List<ReportDescriptor>>();

	private Map<String, ReportCategory> reportCategories = new HashMap<String, ReportCategory>();

	/**
	 * Returns a singleton.
	 * 
	 * @return singleton
	 */
	public static final ReportRegistry getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new ReportRegistry();
		}

		return INSTANCE;
	}

	/**
	 * Constructor used by factory.
	 */
	private ReportRegistry()
	{
		IConfigurationElement[] configs =
			Platform.getExtensionRegistry().getConfigurationElementsFor(
				PublishUIPlugin.getInstance().getBundle().getSymbolicName(), REPORTS_EXT_P_NAME);
		registerReports(configs);
	}

	/**
	 * refresh data in the registry from extensions to the report extension point
	 * 
	 * @param elements
	 */
	private void registerReports(IConfigurationElement[] elements)
	{
		configureCategories(elements);
		configureReports(elements);
	}

	/**
	 * Registers the categories among the given configuration elements, logging invalid ones.
	 * 
	 * @param elements
	 */
	private void configureCategories(IConfigurationElement[] elements)
	{
		for (int i = 0; i < elements.length; i++)
		{
			IConfigurationElement config = elements[i];
			// category included?
			if (ReportsXmlConfig.E_CATEGORY.equals(config.getName()))
			{
				try
				{
					ReportCategory category = new ReportCategory(config);
					registerReportCategory(category);
				} catch (CoreException ce)
				{
					String sourcePluginId =
						config.getDeclaringExtension().getContributor().getName();
					PublishUIPlugin.logException(
						Messages.bind(Messages.xml_parsing_reports_ERROR_, sourcePluginId, ce.getStatus().getMessage()),
						ce.getStatus().getCode(), ce);
				} catch (Exception e)
				{
					String sourcePluginId =
						config.getDeclaringExtension().getContributor().getName();
					PublishUIPlugin.logException(
						Messages.bind(Messages.xml_parsing_reports_ERROR_, sourcePluginId, e.getMessage()),
						0, e);
				}
			}
		}
	}

	/**
	 * Registers the reports among the given configuration elements, logging invalid ones.
	 * 
	 * @param elements
	 */
	private void configureReports(IConfigurationElement[] elements)
	{
		for (int i = 0; i < elements.length; i++)
		{
			IConfigurationElement config = elements[i];
			// report included?
			if (ReportsXmlConfig.E_REPORT.equals(config.getName()))
			{
				try
				{
					ReportDescriptor report = new ReportDescriptor(config);
					registerReport(report);
				} catch (CoreException ce)
				{
					String sourcePluginId =
						config.getDeclaringExtension().getContributor().getName();
					PublishUIPlugin.logException(
						Messages.bind(Messages.xml_parsing_reports_ERROR_, sourcePluginId, ce.getStatus().getMessage()),
						ce.getStatus().getCode(), ce);
				} catch (Exception e)
				{
					String sourcePluginId =
						config.getDeclaringExtension().getContributor().getName();
					PublishUIPlugin.logException(
						Messages.bind(Messages.xml_parsing_reports_ERROR_, sourcePluginId, e.getMessage()),
						0, e);
				}

			}
		}
	}

	/**
	 * Returns the reports registered for the given category.
	 * 
	 * @param categoryId
	 *            the category id
	 * @return a Collection of ReportDescriptor objects, or null if none are registered for the category
	 */
	public Collection<ReportDescriptor> getRegisteredReports(String categoryId)
	{
		return this.registeredReports.get(categoryId);
	}

	/**
	 * Returns the ReportCategory instance given it's id. The category must be registered via the
	 * <code>xsltReports</code> extension point.
	 * 
	 * @param categoryId
	 *            the category id
	 * @return the ReportCategory
	 */
	public ReportCategory getReportCategory(String categoryId)
	{
		return this.reportCategories.get(categoryId);
	}

	/**
	 * Returns the list of all ReportCategories.
	 * 
	 * @return List of ReportCategories
	 */
	public Collection<ReportCategory> getReportCategories()
	{
		return this.reportCategories.values();
	}

	/**
	 * Registers the ReportCategory definition, unless a category with the same id is already registered.
	 * 
	 * @param category
	 *            the category definition to be registered.
	 */
	public void registerReportCategory(ReportCategory category)
	{
		if (this.reportCategories.get(category.getId()) == null)
		{
			this.reportCategories.put(category.getId(), category);
		}
	}

	/**
	 * Registers an ReportDescriptor under its category.
	 * 
	 * @param descriptor
	 *            the ReportDescriptor definition to be registered.
	 */
	public void registerReport(ReportDescriptor descriptor)
	{
		String category = descriptor.getCategoryId();
		List<ReportDescriptor> reports = registeredReports.get(category);
		if (reports == null)
		{
			reports = new ArrayList<ReportDescriptor>();
			registeredReports.put(category, reports);
		}
		if (!reports.contains(descriptor))
		{
			reports.add(descriptor);
		}
	}

	/**
	 * Finds the report with the given URL among the reports of the registered categories.
	 * 
	 * @param url
	 * @return the report, or null if none matches
	 */
	public ReportDescriptor getReportDescriptor(String url)
	{
		for (ReportCategory category : reportCategories.values())
		{
			List<ReportDescriptor> reports = registeredReports.get(category.getId());
			if (reports == null)
			{
				continue;
			}
			for (ReportDescriptor descriptor : reports)
			{
				if (descriptor.getURL().equals(url))
				{
					return descriptor;
				}
			}
		}
		return null;
	}

}
