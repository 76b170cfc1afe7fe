/*
 * Subclass of CentralDataSourceDto that adds no fields or behavior, so only its type differs.
 */
package com.quatalix.edp.db.dto;

@SuppressWarnings("serial")
public class HdfsDataSourceDto extends CentralDataSourceDto {

}
