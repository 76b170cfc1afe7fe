/*
 * JPA entity for one picture per row, tied to its owner only through the plain user_id number.
 */
package com.quatalix.edp.db.model.user;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's picture, kept as base64 text.
 */
@Entity
@Table(name = "profile_image")
@Getter
@Setter
public class ProfileImage extends BaseEntity {

    @Column(name = "user_id")
    private Long userId;

    private String name;

    private String type;

    /**
     * This is javax.persistence.Lob, because the single-type import shadows the Lob entity in this
     * package.
     */
    @Lob
    @Column(name = "base64_img")
    private String base64Img;
}
