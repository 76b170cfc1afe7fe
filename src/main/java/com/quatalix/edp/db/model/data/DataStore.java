/*
 * Maps one data_store row: parsing settings such as delimiters, header row and rows to skip,
 * location columns such as schema, table, folder and container, uploaded file bytes with their
 * type and length, and query text. It links to a DataLocation through data_location_id and owns
 * DataStoreField rows joined on their data_store_id column. The fields load with the store and are
 * persisted with it when it is new. setDataStoreFields points each field back at this store before
 * keeping the list.
 */
package com.quatalix.edp.db.model.data;

import com.quatalix.edp.db.dto.StoreItem;
import com.quatalix.edp.db.model.common.BaseEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonManagedReference;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "data_store")
public class DataStore extends BaseEntity implements StoreItem {

    private String name;

    private Long version;

    /**
     * Both enums are stored by constant name, so renaming a DataStoreType or DataStoreFormat
     * constant makes existing rows with the old name fail to load, while reordering constants is
     * harmless.
     */
    @Enumerated(EnumType.STRING)
    private DataStoreType type;

    @Enumerated(EnumType.STRING)
    private DataStoreFormat format;

    private String delimeter;
    @Column(name = "header_delimeter")
    private String headerDelimeter;

    @Column(name = "header_row")
    private Integer headerRow;

    @Column(name = "skip_top_rows")
    private Integer skipTopRows;

    @Column(name = "file_name")
    private String fileName;

    @Column(name = "schemaname")
    private String schema;

    /**
     * The backticks make Hibernate quote the column name in generated SQL, which is needed because
     * table is an SQL reserved word.
     */
    @Column(name = "`table`")
    private String table;

    private String folder;

    /**
     * The whole file is held in memory with the entity, and nothing here keeps fileContentLength
     * equal to fileContent.length or fileContentType in step with the bytes, so callers must set
     * all three together.
     */
    @Column(name = "file_content")
    private byte[] fileContent;
    @Column(name = "file_content_type")
    private String fileContentType;
    @Column(name = "file_content_length")
    private Long fileContentLength;
    /**
     * This Long is the only writable mapping of data_location_id. The dataLocation association
     * reads the same column but is neither insertable nor updatable, so calling setDataLocation
     * alone changes nothing in the database.
     */
    @Column(name = "data_location_id")
    private Long dataLocationId;
    @OneToOne
    @JoinColumn(name="data_location_id", referencedColumnName="id", insertable = false, updatable = false)
    private DataLocation dataLocation;
    @Column(name="container")
    private String container;
    @Column(name="actual_name")
    private String actualName;

    private String query;

    /**
     * Tags get a column declared with length 2000, whereas properties below is mapped as a Lob, a
     * large text type without that declared length.
     */
    @Column(length = 2000)
    private String tags;

    @javax.persistence.Lob
    private String properties;

    private String member;

    @Column(name = "created_by")
    private String createdBy;

    @Column(name = "modified_by")
    private String modifiedBy;

    /**
     * Eager fetch loads the fields with every store, and SUBSELECT loads the fields for all stores
     * returned by one query in a single extra query. Only PERSIST cascades, so merging or removing
     * a store does not merge or remove its fields. JsonManagedReference serializes this list,
     * while each field's JsonBackReference is left out of JSON and restored from the parent on
     * read, so serialization does not loop.
     */
    @OneToMany(cascade = CascadeType.PERSIST, fetch = FetchType.EAGER)
    @JoinColumns({@JoinColumn(name="data_store_id", referencedColumnName="id")})
    @Fetch(FetchMode.SUBSELECT)
    @JsonManagedReference
    private List<DataStoreField> dataStoreFields;

    public String getActualName() {
        return actualName;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getDelimeter() {
        return delimeter;
    }

    public void setDelimeter(String delimeter) {
        this.delimeter = delimeter;
    }

    public String getHeaderDelimeter() {
        return headerDelimeter;
    }

    public void setHeaderDelimeter(String headerDelimeter) {
        this.headerDelimeter = headerDelimeter;
    }

    public Integer getHeaderRow() {
        return headerRow;
    }

    public void setHeaderRow(Integer headerRow) {
        this.headerRow = headerRow;
    }

    public Integer getSkipTopRows() {
        return skipTopRows;
    }

    public void setSkipTopRows(Integer skipTopRows) {
        this.skipTopRows = skipTopRows;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public byte[] getFileContent() {
        return fileContent;
    }

    public void setFileContent(byte[] fileContent) {
        this.fileContent = fileContent;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    public Long getFileContentLength() {
        return fileContentLength;
    }

    public void setFileContentLength(Long fileContentLength) {
        this.fileContentLength = fileContentLength;
    }

    /**
     * Primitive, so callers can hand it to the repositories' findById(long); 0 when unset.
     */
    public long getDataLocationId() {
        // A stored value of 7 returns 7. The null check is needed because unboxing a null Long
        // into the long return type would throw NullPointerException.
        return dataLocationId == null ? 0L : dataLocationId;
    }

    public void setDataLocationId(Long dataLocationId) {
        this.dataLocationId = dataLocationId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public DataStoreType getType() {
        return type;
    }

    public void setType(DataStoreType type) {
        this.type = type;
    }

    public DataStoreFormat getFormat() {
        return format;
    }

    public void setFormat(DataStoreFormat format) {
        this.format = format;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public DataLocation  getDataLocation() {
        return dataLocation;
    }

    public void setDataLocation(DataLocation dataLocation) {
        this.dataLocation = dataLocation;
    }

    public List<DataStoreField> getDataStoreFields() {
        return dataStoreFields;
    }

    public void setDataStoreFields(List<DataStoreField> dataStoreFields) {

        // Each field's in-memory dataStore link is pointed at this store, but its dataStoreId is
        // left unchanged. A null list throws NullPointerException here before anything is
        // assigned, and an empty list simply replaces the old one.
        for(DataStoreField f:dataStoreFields) {
            f.setDataStore(this);
        }
        // The caller's list object itself is kept, not a copy, so later changes to that list show
        // up in this entity.
        this.dataStoreFields = dataStoreFields;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
}
