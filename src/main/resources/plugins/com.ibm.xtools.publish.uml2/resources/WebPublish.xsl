<?xml version="1.0" encoding="UTF-8"?>
<!-- Web publishing: turns the XML of one published package (the traversal's <id>_root.xml)
     into its page, content/<rootFile>, and a page content/<id>.html for each element the
     package owns. The sections of a page, in their order, come from the template fillSection
     of uml2content/AbstractContent.xsl; the words of the pages from l10n/<stringTableFileName>. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:publish="http://www.ibm.com/Rational/XTools/Publish" xmlns:xmi="http://www.omg.org/XMI"
		xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:redirect="http://xml.apache.org/xalan/redirect"
		extension-element-prefixes="redirect" exclude-result-prefixes="publish xmi xsi">
	<xsl:include href="uml2content/AbstractContent.xsl"/>
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:param name="mode" select="'WEB_PERPACKAGE'"/>
	<xsl:param name="outputDir" select="'.'"/>
	<xsl:param name="contentDir" select="'content/'"/>
	<xsl:param name="rootFile"/>
	<xsl:param name="stringTableFileName" select="'messages.xml'"/>

	<xsl:variable name="messages" select="document(concat('l10n/', $stringTableFileName))/messages"/>

	<xsl:template match="/">
		<xsl:for-each select="*">
			<xsl:call-template name="page">
				<xsl:with-param name="file" select="$rootFile"/>
			</xsl:call-template>
			<xsl:for-each select="packagedElement">
				<xsl:call-template name="page">
					<xsl:with-param name="file" select="concat(@xmi:id, '.html')"/>
				</xsl:call-template>
			</xsl:for-each>
		</xsl:for-each>
	</xsl:template>

	<!-- the page of the current element -->
	<xsl:template name="page">
		<xsl:param name="file"/>
		<redirect:write file="{$outputDir}/{$contentDir}{$file}">
			<html>
				<head><title><xsl:value-of select="@name"/></title></head>
				<body>
					<p><a href="../index.html"><xsl:call-template name="message"><xsl:with-param name="key" select="'Overview'"/></xsl:call-template></a></p>
					<h1>
						<xsl:value-of select="substring-after(@xsi:type, 'uml:')"/>
						<xsl:text> </xsl:text>
						<xsl:value-of select="@name"/>
					</h1>
					<p><xsl:value-of select="@publish:qualifiedname"/></p>
					<xsl:call-template name="fillSection">
						<xsl:with-param name="mode" select="$mode"/>
					</xsl:call-template>
				</body>
			</html>
		</redirect:write>
	</xsl:template>

	<!-- the text of a message of the string table -->
	<xsl:template name="message">
		<xsl:param name="key"/>
		<xsl:value-of select="$messages/message[@key = $key]"/>
	</xsl:template>

	<!-- a link to the page of the element with the given id: the page of a package is <id>_root.html -->
	<xsl:template name="link">
		<xsl:param name="id"/>
		<xsl:param name="name"/>
		<xsl:param name="package" select="false()"/>
		<a>
			<xsl:attribute name="href">
				<xsl:value-of select="$id"/>
				<xsl:if test="$package">_root</xsl:if>
				<xsl:text>.html</xsl:text>
			</xsl:attribute>
			<xsl:value-of select="$name"/>
		</a>
	</xsl:template>
</xsl:stylesheet>
