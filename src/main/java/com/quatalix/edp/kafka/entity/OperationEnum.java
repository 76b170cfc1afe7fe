package com.quatalix.edp.kafka.entity;

/**
 * OperationEnum
 *
 * This is the enum class for operations of Kafka ACL commands.
 *
 */
public enum  OperationEnum {
    /**
     * Reordering these constants changes each one's ordinal value.
     */
    UNKNOWN,
    ANY,
    ALL,
    READ,
    WRITE,
    CREATE,
    DELETE,
    ALTER,
    DESCRIBE,
    CLUSTER_ACTION,
    DESCRIBE_CONFIGS,
    IDEMPOTENT_WRITE,
    ALTER_CONFIGS
}
