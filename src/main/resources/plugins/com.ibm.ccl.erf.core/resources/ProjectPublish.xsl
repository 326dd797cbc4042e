<?xml version="1.0" encoding="UTF-8"?>
<!-- The index page of a published project: the root element's name as title,
     and a link to the page of each named top-level element. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>
	<xsl:param name="DocTitle" select="/*/@name"/>
	<xsl:template match="/">
		<html>
			<head><title><xsl:value-of select="$DocTitle"/></title></head>
			<body>
				<h1><xsl:value-of select="$DocTitle"/></h1>
				<ul>
					<xsl:for-each select="/*/*[@name]">
						<li><a href="{@id}.html"><xsl:value-of select="@name"/></a></li>
					</xsl:for-each>
				</ul>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
