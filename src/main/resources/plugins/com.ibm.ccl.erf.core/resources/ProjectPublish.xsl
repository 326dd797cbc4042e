<?xml version="1.0" encoding="UTF-8"?>
<!-- The index page of a published project (the start publisher's publish:project): the project's
     name as title, its banner, and a link to the page of each published root (publish:link) with
     its description. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:publish="http://www.ibm.com/Rational/XTools/Publish" exclude-result-prefixes="publish">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>
	<xsl:param name="DocTitle" select="/*/@name"/>
	<xsl:template match="/">
		<html>
			<head><title><xsl:value-of select="$DocTitle"/></title></head>
			<body>
				<xsl:if test="/*/@publishBannerPath">
					<img src="{/*/@publishBannerPath}" alt=""/>
				</xsl:if>
				<h1><xsl:value-of select="$DocTitle"/></h1>
				<ul>
					<xsl:for-each select="/*/publish:link">
						<li>
							<a href="{@publish:filename}"><xsl:value-of select="@name"/></a>
							<xsl:if test="@publish:description">
								<p><xsl:value-of select="@publish:description"/></p>
							</xsl:if>
						</li>
					</xsl:for-each>
				</ul>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
