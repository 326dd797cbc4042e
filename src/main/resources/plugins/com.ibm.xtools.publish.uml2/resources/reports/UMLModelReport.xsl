<?xml version="1.0" encoding="UTF-8"?>
<!-- The built-in XSLT report: the model's elements (each named element of the published XML, with
     its kind) as XSL-FO, written next to the content, then turned into the PDF rootFile in
     outputDir by XSLTExtension.createPDF with the FOP configuration of foContextDir. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:fo="http://www.w3.org/1999/XSL/Format"
		xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
		xmlns:redirect="http://xml.apache.org/xalan/redirect"
		xmlns:java="http://xml.apache.org/xalan/java"
		extension-element-prefixes="redirect java">
	<xsl:output method="xml"/>
	<xsl:param name="outputDir"/>
	<xsl:param name="rootFile"/>
	<xsl:param name="foContextDir"/>

	<xsl:template match="/">
		<xsl:variable name="fo" select="concat($outputDir, '/content/', $rootFile, '.fo')"/>
		<redirect:write file="{$fo}">
			<fo:root>
				<fo:layout-master-set>
					<fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="2cm">
						<fo:region-body/>
					</fo:simple-page-master>
				</fo:layout-master-set>
				<fo:page-sequence master-reference="page">
					<fo:flow flow-name="xsl-region-body">
						<fo:block font-size="16pt" font-weight="bold" space-after="12pt">Model Report</fo:block>
						<xsl:for-each select="//*[@name and local-name() != 'property']">
							<fo:block font-size="10pt" start-indent="{count(ancestor::*) * 6}pt">
								<xsl:choose>
									<!-- an element the publisher writes under its feature's name has its kind in xsi:type -->
									<xsl:when test="@xsi:type"><xsl:value-of select="substring-after(@xsi:type, ':')"/></xsl:when>
									<xsl:otherwise><xsl:value-of select="local-name()"/></xsl:otherwise>
								</xsl:choose>
								<xsl:text>: </xsl:text>
								<xsl:value-of select="@name"/>
							</fo:block>
						</xsl:for-each>
					</fo:flow>
				</fo:page-sequence>
			</fo:root>
		</redirect:write>
		<xsl:value-of select="java:com.ibm.ccl.erf.core.internal.XSLT.XSLTExtension.createPDF($fo, concat($outputDir, '/', $rootFile), $foContextDir)"/>
	</xsl:template>
</xsl:stylesheet>
