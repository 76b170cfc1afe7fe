<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML of a db.doc.entity.Document (as FopModelConverter marshals it) into XSL-FO for FopConverter. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" indent="yes"/>

  <xsl:template match="/document">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="10pt">
          <xsl:if test="@title">
            <fo:block font-size="16pt" font-weight="bold" space-after="6pt"><xsl:value-of select="@title"/></fo:block>
          </xsl:if>
          <xsl:apply-templates select="p|table|image"/>
          <xsl:if test="not(p|table|image) and not(@title)"><fo:block/></xsl:if>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <!-- blocks -->
  <xsl:template match="p">
    <fo:block space-after="4pt">
      <xsl:if test="@align"><xsl:attribute name="text-align"><xsl:value-of select="@align"/></xsl:attribute></xsl:if>
      <xsl:if test="@color"><xsl:attribute name="color"><xsl:value-of select="@color"/></xsl:attribute></xsl:if>
      <xsl:apply-templates select="t|b|i|u|sup|sub|barcode|link"/>
    </fo:block>
  </xsl:template>

  <xsl:template match="image">
    <fo:block>
      <fo:external-graphic src="url('{@src}')">
        <xsl:if test="@width"><xsl:attribute name="content-width"><xsl:value-of select="@width"/></xsl:attribute></xsl:if>
        <xsl:if test="@height"><xsl:attribute name="content-height"><xsl:value-of select="@height"/></xsl:attribute></xsl:if>
      </fo:external-graphic>
    </fo:block>
  </xsl:template>

  <xsl:template match="table">
    <fo:table table-layout="fixed" width="100%" border-collapse="collapse" space-after="4pt">
      <xsl:call-template name="border"/>
      <xsl:if test="tgroup/@cols">
        <fo:table-column number-columns-repeated="{tgroup/@cols}"/>
      </xsl:if>
      <fo:table-body>
        <xsl:apply-templates select="tgroup/row"/>
        <xsl:if test="not(tgroup/row)"><fo:table-row><fo:table-cell><fo:block/></fo:table-cell></fo:table-row></xsl:if>
      </fo:table-body>
    </fo:table>
  </xsl:template>

  <xsl:template match="row">
    <fo:table-row>
      <xsl:apply-templates select="cell"/>
      <xsl:if test="not(cell)"><fo:table-cell><fo:block/></fo:table-cell></xsl:if>
    </fo:table-row>
  </xsl:template>

  <xsl:template match="cell">
    <fo:table-cell padding="2pt">
      <xsl:if test="@colspan"><xsl:attribute name="number-columns-spanned"><xsl:value-of select="@colspan"/></xsl:attribute></xsl:if>
      <xsl:if test="@rowspan"><xsl:attribute name="number-rows-spanned"><xsl:value-of select="@rowspan"/></xsl:attribute></xsl:if>
      <xsl:call-template name="border"/>
      <xsl:apply-templates select="p|table|image"/>
      <xsl:if test="not(p|table|image)"><fo:block/></xsl:if>
    </fo:table-cell>
  </xsl:template>

  <xsl:template name="border">
    <xsl:if test="@border-color"><xsl:attribute name="border-color"><xsl:value-of select="@border-color"/></xsl:attribute></xsl:if>
    <xsl:if test="@border-style"><xsl:attribute name="border-style"><xsl:value-of select="@border-style"/></xsl:attribute></xsl:if>
    <xsl:if test="@border-width"><xsl:attribute name="border-width"><xsl:value-of select="@border-width"/></xsl:attribute></xsl:if>
  </xsl:template>

  <!-- runs of text -->
  <xsl:template match="t"><fo:inline><xsl:call-template name="color"/><xsl:value-of select="."/></fo:inline></xsl:template>
  <xsl:template match="b"><fo:inline font-weight="bold"><xsl:call-template name="color"/><xsl:value-of select="."/></fo:inline></xsl:template>
  <xsl:template match="i"><fo:inline font-style="italic"><xsl:call-template name="color"/><xsl:value-of select="."/></fo:inline></xsl:template>
  <xsl:template match="u"><fo:inline text-decoration="underline"><xsl:call-template name="color"/><xsl:value-of select="."/></fo:inline></xsl:template>
  <xsl:template match="sup"><fo:inline baseline-shift="super" font-size="70%"><xsl:call-template name="color"/><xsl:value-of select="."/></fo:inline></xsl:template>
  <xsl:template match="sub"><fo:inline baseline-shift="sub" font-size="70%"><xsl:call-template name="color"/><xsl:value-of select="."/></fo:inline></xsl:template>
  <xsl:template match="barcode"><fo:inline font-family="Courier"><xsl:call-template name="color"/><xsl:value-of select="."/></fo:inline></xsl:template>
  <xsl:template match="link">
    <fo:basic-link external-destination="url('{@href}')" color="blue" text-decoration="underline"><xsl:call-template name="color"/><xsl:value-of select="."/></fo:basic-link>
  </xsl:template>

  <xsl:template name="color">
    <xsl:if test="@color"><xsl:attribute name="color"><xsl:value-of select="@color"/></xsl:attribute></xsl:if>
  </xsl:template>
</xsl:stylesheet>
