package com.ibm.xtools.publish.ui.internal.actions;

import java.util.Iterator;
import java.util.List;

public class XSLAbstractContentGenerator
{
    protected final String NL = System.getProperties().getProperty("line.separator");//$NON-NLS-1$

    protected final String TEXT_2 =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"//$NON-NLS-1$
            + NL
            + "<!--                                                                        -->"//$NON-NLS-1$
            + NL
            + "<!-- Licensed Materials - Property of XYZ                                   -->"//$NON-NLS-1$
            + NL
            + "<!-- Copyright XYZ Corp. 2003, 2007.  All Rights Reserved.                  -->"//$NON-NLS-1$
            + NL
            + "<!--                                                                        -->"//$NON-NLS-1$
            + NL
            + "<!-- US Government Users Restricted Rights - Use, duplication or disclosure -->"//$NON-NLS-1$
            + NL
            + "<!-- restricted by GSA ADP Schedule Contract with XYZ Corp.                 -->"//$NON-NLS-1$
            + NL
            + "<!--                                                                        -->"//$NON-NLS-1$
            + NL
            + "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">"//$NON-NLS-1$
            + NL
            + "    <!-- ================================================================= -->"//$NON-NLS-1$
            + NL
            + "    <!-- template that defines the order of the content on the right frame -->"//$NON-NLS-1$
            + NL
            + "    <!-- ================================================================= -->"; //$NON-NLS-1$

    protected final String TEXT_3 =
        NL + "    <xsl:template name=\"fillSection\">"//$NON-NLS-1$
            + NL + "        <xsl:param name=\"mode\" select=\"''\"/>"//$NON-NLS-1$
            + NL + "\t   "; //$NON-NLS-1$

    protected final String TEXT_4 =
        NL + "\t        <xsl:call-template name=\"";//$NON-NLS-1$

    protected final String TEXT_5 =
        "\">"//$NON-NLS-1$
            + NL
            + "\t            <xsl:with-param name=\"mode\" select=\"$mode\"/>"//$NON-NLS-1$
            + NL + "\t        </xsl:call-template>" + NL + "\t   "; //$NON-NLS-1$//$NON-NLS-2$

    protected final String TEXT_6 =
        NL + "    </xsl:template>" //$NON-NLS-1$
            + NL + "</xsl:stylesheet>";//$NON-NLS-1$

    protected final String TEXT_INCLUDE1 =
        NL + "<xsl:include href=\"";//$NON-NLS-1$

    protected final String TEXT_INCLUDE2 = "\"/>"; //$NON-NLS-1$

    /**
     * Generates and returns a complete xsl document as a <code>String</code>
     * given a list ot functions and a list of <code>xsl</code> files.
     * 
     * @param typesSectionFunctions
     * A <code>List</code> that contains <code>String</code> signatures of
     * available <code>xsl</code> functions generated from <code>xsl</code>
     * files in the type section.
     * @param xslFiles
     * A <code>List</code> that contains <code>String</code> names of the
     * <code>xsl</code> files from which the above functions list is generated.
     * @return A <code>String</code> representing the contents of the generated
     * xsl document.
     */
    public String generate(Object typesSectionFunctions, Object xslFiles)
    {
        StringBuffer stringBuffer = new StringBuffer();

        // lists to generate xsl contents from
        List typesList = (List) typesSectionFunctions;
        List includesList = (List) xslFiles;

        // write the head
        stringBuffer.append(TEXT_2);

        // write xsl includes
        Iterator includesIterator = includesList.iterator();
        while (includesIterator.hasNext())
        {
            stringBuffer.append(TEXT_INCLUDE1);
            stringBuffer.append(includesIterator.next().toString());
            stringBuffer.append(TEXT_INCLUDE2);
        }

        // write start of the content template
        stringBuffer.append(TEXT_3);

        // write the call templates to process the types
        Iterator typesIterator = typesList.iterator();
        while (typesIterator.hasNext())
        {
            stringBuffer.append(TEXT_4);
            stringBuffer.append(typesIterator.next().toString());
            stringBuffer.append(TEXT_5);
        }

        // write the footer
        stringBuffer.append(TEXT_6);

        // return the string buffer as string
        return stringBuffer.toString();
    }
}
