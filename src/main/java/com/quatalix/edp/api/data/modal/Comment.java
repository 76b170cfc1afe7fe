/*
 * Persists a user's comment on a data store in table store_comment, linking them by store id and
 * user name.
 */
package com.quatalix.edp.api.data.modal;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's comment on a data store.
 */
@Entity
@Table(name = "store_comment")
@Getter
@Setter
public class Comment {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Mapped as a large object, so the text is not capped at the default column length.
     */
    @Lob
    private String comment;
    @Column(name = "store_id")
    private Long storeId;
    @Column(name = "user_name")
    private String userName;
    private Date created;
    private Date modified;
}
