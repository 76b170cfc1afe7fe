/*
 * View statuses that DocumentConverter maps entity statuses onto by exact constant name.
 */
package com.quatalix.edp.api.csr.view;

public enum EntityStatusView {
    New,
    Uploaded,
    Processed
}
