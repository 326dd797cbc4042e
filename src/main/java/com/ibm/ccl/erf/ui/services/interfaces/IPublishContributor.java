package com.ibm.ccl.erf.ui.services.interfaces;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;

import org.eclipse.emf.ecore.EObject;

/**
 * The publishing framework allows you to publish the model in various formats.  IPublishContributor
 * is notified before and after publishing.<br><br>
 *
 *<b>Implementing your own contributor:</b><br>
 *Implementors of the contribution class will need to create an extension of 
 *<i>com.ibm.xtools.publish.ui.publishContributor</i>.<br>
 */
 
public interface IPublishContributor
{
   /**
    * This is the identifier for this extension point.
    */
   static final String EXTENSIONPOINT_PLUGIN_ID = "com.ibm.xtools.publish.ui"; //$NON-NLS-1$ 
   static final String EXTENSIONPOINT_ID = "publishContributor"; //$NON-NLS-1$

    /** <br>
     * Schema Tag for Adding a tab to publish dialog
     */    
    static final String SCHEMA_ADD_DIALOG_PAGE_EXTENSION = "AddDialogPageExtension"; //$NON-NLS-1$
    
    /** <br>
     * Schema Tag for type page extensions
     */    
   static final String SCHEMA_UI_TYPE_PAGE_EXTENSION        = "TypePageExtension"; //$NON-NLS-1$
    
    /** <br>
     * Schema Tag for Publish Processors
     */    
   static final String SCHEMA_PUBLISH_PROCESSOR = "PublishProcessorExtension"; //$NON-NLS-1$
   
   /**
    * Schema Attribute used to identify the class you create to implement the IPublishContributor
    * interface.
    */
   static final String SCHEMA_PUBLISH_PROCESSOR_CLASS   = "ContributionClass"; //$NON-NLS-1$
   
   /**
    * Schema Attribute used to identify the class you create to contribute a dialog tab.
    */
   static final String SCHEMA_UI_DIALOG_TAB_CLASS =   "UIContributionClass"; //$NON-NLS-1$
   
    /** <br>
     * Schema Attribute used to identify which template used for
     * this custom publishing type.
     */
   static final String SCHEMA_TEMPLATE = "templatename"; //$NON-NLS-1$

   
      /**
    * Schema Attribute used to identify your publishing type's name
    */
   static final String SCHEMA_NAME = "name"; //$NON-NLS-1$

      /**
    * Schema Attribute used to identify your publishing type
    */
   static final String SCHEMA_TYPE = "type"; //$NON-NLS-1$
   
      /**
    * Schema Attribute used to identify a file
    */
   static final String SCHEMA_FILE = "file"; //$NON-NLS-1$
   
      /**
    * Schema Attribute used to identify a file name
    */
   static final String SCHEMA_FILENAME = "filename"; //$NON-NLS-1$
   
   /**
     * prePublish is called by the publishing framework before publishing.
     * 
     * @param mode -Mode to denote how the resource are produced
     * @param root - Model element selected
     * @param context - publish context.
     */
    public void prePublish(PublishMode mode, EObject root, IPublisherContext context);

     /**
     * postPublish is called by the publishing framework after publishing.
     * 
     * @param mode -Mode to denote how the resource are produced
     * @param root - Model element selected
     * @param context - publish context.
     */  
    public void postPublish(PublishMode mode, EObject root, IPublisherContext context);
}
