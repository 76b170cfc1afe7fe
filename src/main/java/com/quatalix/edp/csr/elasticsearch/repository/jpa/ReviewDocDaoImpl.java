package com.quatalix.edp.csr.elasticsearch.repository.jpa;

import org.springframework.stereotype.Repository;

/**
 * The review-document store DocumentServiceImpl is handed in either store mode. Nothing calls a
 * member of it yet, so it has none.
 */
@Repository
public class ReviewDocDaoImpl {
}
