<?xml version="1.0" encoding="UTF-8"?>
<!-- The page of a published diagram file (publish:vizdiagram, written to content/<id>_root.html):
     the diagram's name and its image (publish:link, in imagesDir). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:publish="http://www.ibm.com/Rational/XTools/Publish" exclude-result-prefixes="publish">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>
	<xsl:param name="imagesDir" select="'images/'"/>
	<xsl:template match="/publish:vizdiagram">
		<html>
			<head><title><xsl:value-of select="@name"/></title></head>
			<body>
				<p><a href="../index.html">Overview</a></p>
				<h1><xsl:value-of select="@name"/></h1>
				<xsl:for-each select="publish:link">
					<img src="../{$imagesDir}{@publish:filename}" alt="{@name}"/>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
