package com.quatalix.edp.kafka.entity;

/**
 * PermissionEnum
 *
 * This is the enum class for permission types of Kafka ACL commands.
 *
 */
public enum  PermissionEnum {
    /**
     * Reordering these constants changes each one's ordinal value.
     */
    UNKNOWN,
    ANY,
    DENY,
    ALLOW
}
