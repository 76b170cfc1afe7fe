/*
 * Spring Data repository for WidgetComment. Its only added query lists every comment on a widget
 * and returns an empty list when there are none.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.WidgetComment;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface WidgetCommentService extends JpaRepository<WidgetComment, Long> {

	List<WidgetComment> findByWidgetId(long widgetId);
	
}
