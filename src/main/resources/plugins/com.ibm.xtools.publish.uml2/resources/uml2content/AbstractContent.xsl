<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" version="1.0">
    <!-- ================================================================= -->
    <!-- template that defines the order of the content on the right frame -->
    <!-- ================================================================= -->
<xsl:include href="UMLContent.xsl"/>
    <xsl:template name="fillSection">
        <xsl:param name="mode" select="''"/>
	        <xsl:call-template name="documentation">
	            <xsl:with-param name="mode" select="$mode"/>
	        </xsl:call-template>
	        <xsl:call-template name="diagrams">
	            <xsl:with-param name="mode" select="$mode"/>
	        </xsl:call-template>
	        <xsl:call-template name="contents">
	            <xsl:with-param name="mode" select="$mode"/>
	        </xsl:call-template>
	        <xsl:call-template name="attributes">
	            <xsl:with-param name="mode" select="$mode"/>
	        </xsl:call-template>
	        <xsl:call-template name="operations">
	            <xsl:with-param name="mode" select="$mode"/>
	        </xsl:call-template>
	        <xsl:call-template name="properties">
	            <xsl:with-param name="mode" select="$mode"/>
	        </xsl:call-template>
	   
    </xsl:template>
</xsl:stylesheet>
