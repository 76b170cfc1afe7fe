/*
 * Sends one email through EmailService and records a SUCCESS result. A missing field or a send
 * failure throws a JobFailureException that carries the workflow, task, type and context.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;
import com.quatalix.edp.workflow.runner.service.EmailService;

import org.apache.commons.lang.StringUtils;

public class ProcessEmail extends ProcessBase {


  public ProcessEmail(WorkflowContext wfContext) {
    super(wfContext);
  }


  @Override
  public void process(ConfigTask task) throws Exception {
    EmailService emailService = new EmailService();
    // The to_emails value is passed to EmailService as a single string; any splitting into
    // addresses happens there.
    String toEmail = task.getProperties().get("to_emails");
    String subject = task.getProperties().get("subject");
    String body = task.getProperties().get("body");

    if (StringUtils.isEmpty(toEmail) || StringUtils.isEmpty(subject)
        || StringUtils.isEmpty(body)) {
      System.err.println(String.format("ProcessEmail : %s ",
          "Provide proper email address, subject and body for email"));
      // Thrown before the try block, so it is not wrapped again. Building it needs a non-null task
      // type.
      throw new JobFailureException("ProcessEmail : Provide proper email address, subject and body for email",
          task.getWorkflowName(), task.getName(), task.getType().name(), getContext());
    }

    try {
      emailService.sendEmail(toEmail, subject, body);
      getContext()
          .addResult("SUCCESS", task.getWorkflowName(), task.getName(), task.getType().name(),
              "Email Send Successfully");

    } catch (Exception e) {
      System.err.println(String.format("ProcessEmail : %s ", e.getMessage()));
      // Only the cause's message is kept, without the "ProcessEmail :" prefix used above.
      throw new JobFailureException(e.getMessage(),
          task.getWorkflowName(), task.getName(), task.getType().name(), getContext());
    }
  }

}
