/*
 * Registers KafkaJob with Quartz as a job named kafkaJob, fired by a trigger built from the cron
 * expression in monitor.job.cron.
 */
package com.quatalix.edp.kafka.rest.mon.config;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Schedules KafkaJob on the cron expression of monitor.job.cron; Boot's Quartz scheduler runs it with its
 * fields autowired.
 */
@Configuration
public class KafkaJobSchedule {

	@Bean
	public JobDetail kafkaJobDetail() {
		// storeDurably lets Quartz keep this JobDetail even while no trigger points at it, which
		// it needs because the job is registered as a bean of its own.
		return JobBuilder.newJob(KafkaJob.class).withIdentity("kafkaJob").storeDurably().build();
	}

	@Bean
	public Trigger kafkaJobTrigger(JobDetail kafkaJobDetail, @Value("${monitor.job.cron}") String cron) {
		return TriggerBuilder.newTrigger().forJob(kafkaJobDetail).withIdentity("kafkaJobTrigger")
				.withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
	}
}
