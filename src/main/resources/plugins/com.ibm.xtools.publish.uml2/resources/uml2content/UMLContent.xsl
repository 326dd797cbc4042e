<?xml version="1.0" encoding="UTF-8"?>
<!-- The sections of a page (named templates called by fillSection of AbstractContent.xsl),
     each on the current element of the published XML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:publish="http://www.ibm.com/Rational/XTools/Publish" xmlns:xmi="http://www.omg.org/XMI"
		xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" exclude-result-prefixes="publish xmi xsi">

	<!-- the element's comments -->
	<xsl:template name="documentation">
		<xsl:param name="mode"/>
		<xsl:if test="ownedComment/@body">
			<h2><xsl:call-template name="message"><xsl:with-param name="key" select="'Documentation'"/></xsl:call-template></h2>
			<xsl:for-each select="ownedComment/@body">
				<p><xsl:value-of select="."/></p>
			</xsl:for-each>
		</xsl:if>
	</xsl:template>

	<!-- the diagrams the element owns, each with its image (images/<id>.<imageType>) -->
	<xsl:template name="diagrams">
		<xsl:param name="mode"/>
		<xsl:if test="contents[@xsi:type = 'notation:Diagram']">
			<h2><xsl:call-template name="message"><xsl:with-param name="key" select="'Diagrams'"/></xsl:call-template></h2>
			<xsl:for-each select="contents[@xsi:type = 'notation:Diagram']">
				<p><xsl:value-of select="@name"/></p>
				<img src="../images/{@xmi:id}.{@publish:imageType}" alt="{@name}"/>
			</xsl:for-each>
		</xsl:if>
	</xsl:template>

	<!-- the owned elements that have pages: the elements of a package, the packages of the model -->
	<xsl:template name="contents">
		<xsl:param name="mode"/>
		<xsl:variable name="top" select="@xmi:id = /*/@publish:toplevelguid"/>
		<xsl:if test="packagedElement or $top">
			<h2><xsl:call-template name="message"><xsl:with-param name="key" select="'Contents'"/></xsl:call-template></h2>
			<ul>
				<xsl:if test="$top">
					<xsl:for-each select="document(concat('file:', $outputDir, '/', $contentDir, @xmi:id, '-packages.xml'))/*/publish:package">
						<li>
							<xsl:call-template name="link">
								<xsl:with-param name="id" select="@xmi:id"/>
								<xsl:with-param name="name" select="@publish:qualifiedname"/>
								<xsl:with-param name="package" select="true()"/>
							</xsl:call-template>
						</li>
					</xsl:for-each>
				</xsl:if>
				<xsl:for-each select="packagedElement">
					<li>
						<xsl:value-of select="substring-after(@xsi:type, 'uml:')"/>
						<xsl:text> </xsl:text>
						<xsl:call-template name="link">
							<xsl:with-param name="id" select="@xmi:id"/>
							<xsl:with-param name="name" select="@name"/>
						</xsl:call-template>
					</li>
				</xsl:for-each>
			</ul>
		</xsl:if>
	</xsl:template>

	<!-- the attributes (or association ends), with their types -->
	<xsl:template name="attributes">
		<xsl:param name="mode"/>
		<xsl:if test="ownedAttribute | ownedEnd">
			<h2><xsl:call-template name="message"><xsl:with-param name="key" select="'Attributes'"/></xsl:call-template></h2>
			<table border="1">
				<xsl:for-each select="ownedAttribute | ownedEnd">
					<tr>
						<td><xsl:value-of select="@name"/></td>
						<td><xsl:call-template name="type"/></td>
					</tr>
				</xsl:for-each>
			</table>
		</xsl:if>
	</xsl:template>

	<!-- the operations, with their parameters and types -->
	<xsl:template name="operations">
		<xsl:param name="mode"/>
		<xsl:if test="ownedOperation">
			<h2><xsl:call-template name="message"><xsl:with-param name="key" select="'Operations'"/></xsl:call-template></h2>
			<ul>
				<xsl:for-each select="ownedOperation">
					<li>
						<xsl:value-of select="@name"/>
						<xsl:text>(</xsl:text>
						<xsl:for-each select="ownedParameter[not(@direction = 'return')]">
							<xsl:if test="position() > 1">, </xsl:if>
							<xsl:value-of select="@name"/>
							<xsl:text> : </xsl:text>
							<xsl:call-template name="type"/>
						</xsl:for-each>
						<xsl:text>)</xsl:text>
						<xsl:for-each select="ownedParameter[@direction = 'return']">
							<xsl:text> : </xsl:text>
							<xsl:call-template name="type"/>
						</xsl:for-each>
					</li>
				</xsl:for-each>
			</ul>
		</xsl:if>
	</xsl:template>

	<!-- the property table of the element -->
	<xsl:template name="properties">
		<xsl:param name="mode"/>
		<xsl:if test="publish:properties/publish:property">
			<h2><xsl:call-template name="message"><xsl:with-param name="key" select="'Properties'"/></xsl:call-template></h2>
			<table border="1">
				<xsl:for-each select="publish:properties/publish:property">
					<tr>
						<td><xsl:value-of select="@name"/></td>
						<td><xsl:value-of select="@publish:value"/></td>
					</tr>
				</xsl:for-each>
			</table>
		</xsl:if>
	</xsl:template>

	<!-- the type of a typed element, linked to the type's page -->
	<xsl:template name="type">
		<xsl:choose>
			<xsl:when test="@publish:typeid">
				<xsl:call-template name="link">
					<xsl:with-param name="id" select="@publish:typeid"/>
					<xsl:with-param name="name" select="@publish:type"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:otherwise><xsl:value-of select="@publish:type"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>
