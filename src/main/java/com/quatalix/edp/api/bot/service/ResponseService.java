/*
 * Spring Data JPA repository for Response that lists a dialog's responses, optionally narrowed by
 * response type.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.Response;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ResponseService extends JpaRepository<Response,Long>{

    List<Response> findByDialogId(long dialogId);

    /**
     * Both conditions must hold, and responseType must equal the stored value exactly.
     */
    List<Response> findByDialogIdAndResponseType(long dialogId, String responseType);
}
