<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns well-formed (X)HTML into the XML of a db.doc.entity.Document, the input of fop/document.xsl.
     Paragraph-like elements become p, tables table/tgroup/row/cell, img image; inline text becomes
     t, b, i, u, sup, sub or link after its nearest formatting ancestor. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>

  <xsl:template match="/">
    <document>
      <xsl:variable name="title" select="//*[local-name()='title'][1]"/>
      <xsl:if test="$title"><xsl:attribute name="title"><xsl:value-of select="normalize-space($title)"/></xsl:attribute></xsl:if>
      <xsl:choose>
        <xsl:when test="//*[local-name()='body']"><xsl:apply-templates select="//*[local-name()='body'][1]" mode="blocks"/></xsl:when>
        <xsl:otherwise><xsl:apply-templates select="/*" mode="blocks"/></xsl:otherwise>
      </xsl:choose>
    </document>
  </xsl:template>

  <!-- A container: block children are handled one by one; loose text and inline elements become paragraphs. -->
  <xsl:template match="*" mode="blocks">
    <xsl:for-each select="node()">
      <xsl:variable name="n" select="local-name()"/>
      <xsl:choose>
        <xsl:when test="self::text()">
          <xsl:if test="normalize-space(.) != ''"><p><xsl:apply-templates select="." mode="inline"/></p></xsl:if>
        </xsl:when>
        <xsl:when test="$n='table'"><xsl:apply-templates select="." mode="table"/></xsl:when>
        <xsl:when test="$n='img'"><xsl:apply-templates select="." mode="image"/></xsl:when>
        <xsl:when test="$n='ul' or $n='ol' or $n='div' or $n='section' or $n='blockquote' or $n='body'">
          <xsl:apply-templates select="." mode="blocks"/>
        </xsl:when>
        <xsl:when test="$n='p' or $n='h1' or $n='h2' or $n='h3' or $n='h4' or $n='h5' or $n='h6' or $n='li' or $n='pre'">
          <xsl:choose>
            <xsl:when test=".//*[local-name()='table' or local-name()='img']"><xsl:apply-templates select="." mode="blocks"/></xsl:when>
            <xsl:otherwise>
              <p>
                <xsl:if test="@align"><xsl:attribute name="align"><xsl:value-of select="@align"/></xsl:attribute></xsl:if>
                <xsl:if test="$n='li'"><t>&#8226; </t></xsl:if>
                <xsl:choose>
                  <xsl:when test="starts-with($n,'h')"><xsl:for-each select=".//text()[normalize-space(.) != '']"><b><xsl:value-of select="."/></b></xsl:for-each></xsl:when>
                  <xsl:otherwise><xsl:apply-templates select="node()" mode="inline"/></xsl:otherwise>
                </xsl:choose>
              </p>
            </xsl:otherwise>
          </xsl:choose>
        </xsl:when>
        <xsl:when test="self::*">
          <!-- an inline element (b, a, span ...) standing among blocks is a paragraph of its own -->
          <p><xsl:apply-templates select="." mode="inline"/></p>
        </xsl:when>
      </xsl:choose>
    </xsl:for-each>
  </xsl:template>

  <!-- inline content: each text node after its nearest formatting ancestor -->
  <xsl:template match="*" mode="inline"><xsl:apply-templates select="node()" mode="inline"/></xsl:template>
  <xsl:template match="*[local-name()='br']" mode="inline"><t><xsl:text> </xsl:text></t></xsl:template>
  <xsl:template match="text()" mode="inline">
    <xsl:if test="normalize-space(.) != ''">
      <xsl:variable name="f" select="ancestor::*[contains('|b|strong|i|em|u|sup|sub|a|', concat('|', local-name(), '|'))][1]"/>
      <xsl:variable name="fn" select="local-name($f)"/>
      <xsl:choose>
        <xsl:when test="$fn='b' or $fn='strong'"><b><xsl:value-of select="."/></b></xsl:when>
        <xsl:when test="$fn='i' or $fn='em'"><i><xsl:value-of select="."/></i></xsl:when>
        <xsl:when test="$fn='u'"><u><xsl:value-of select="."/></u></xsl:when>
        <xsl:when test="$fn='sup'"><sup><xsl:value-of select="."/></sup></xsl:when>
        <xsl:when test="$fn='sub'"><sub><xsl:value-of select="."/></sub></xsl:when>
        <xsl:when test="$fn='a'"><link href="{$f/@href}"><xsl:value-of select="."/></link></xsl:when>
        <xsl:otherwise><t><xsl:value-of select="."/></t></xsl:otherwise>
      </xsl:choose>
    </xsl:if>
  </xsl:template>

  <xsl:template match="*" mode="image">
    <image src="{@src}">
      <xsl:if test="@width"><xsl:attribute name="width"><xsl:value-of select="@width"/></xsl:attribute></xsl:if>
      <xsl:if test="@height"><xsl:attribute name="height"><xsl:value-of select="@height"/></xsl:attribute></xsl:if>
    </image>
  </xsl:template>

  <xsl:template match="*" mode="table">
    <xsl:variable name="rows" select=".//*[local-name()='tr'][ancestor::*[local-name()='table'][1] = current()]"/>
    <table>
      <xsl:if test="@border and @border != '0'"><xsl:attribute name="border-style">solid</xsl:attribute><xsl:attribute name="border-width"><xsl:value-of select="concat(@border,'pt')"/></xsl:attribute></xsl:if>
      <tgroup>
        <xsl:if test="$rows"><xsl:attribute name="cols"><xsl:value-of select="count($rows[1]/*[local-name()='td' or local-name()='th'])"/></xsl:attribute></xsl:if>
        <xsl:for-each select="$rows">
          <row>
            <xsl:for-each select="*[local-name()='td' or local-name()='th']">
              <cell>
                <xsl:if test="@colspan"><xsl:attribute name="colspan"><xsl:value-of select="@colspan"/></xsl:attribute></xsl:if>
                <xsl:if test="@rowspan"><xsl:attribute name="rowspan"><xsl:value-of select="@rowspan"/></xsl:attribute></xsl:if>
                <xsl:choose>
                  <xsl:when test="local-name()='th'"><p><xsl:for-each select=".//text()[normalize-space(.) != '']"><b><xsl:value-of select="."/></b></xsl:for-each></p></xsl:when>
                  <xsl:otherwise><xsl:apply-templates select="." mode="blocks"/></xsl:otherwise>
                </xsl:choose>
              </cell>
            </xsl:for-each>
          </row>
        </xsl:for-each>
      </tgroup>
    </table>
  </xsl:template>
</xsl:stylesheet>
