/*
 * Hooks into Apache FtpServer's command handling so that downloads and uploads go through
 * IOHandler streams instead of the native file system. For RETR and STOR it opens the data
 * connection and asks the handler for a stream keyed by the request argument, user name and client
 * host. It copies data over that stream between the 150 and 226 replies, then returns SKIP so the
 * server does no further handling. Any failure is rethrown as an FtpException carrying the full
 * stack trace as text. After an upload's stream is closed, the handler's after() is called.
 */
package com.quatalix.edp.ftp.server.ftp;

import com.quatalix.edp.io.handler.IOHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.ftpserver.ftplet.DataConnection;
import org.apache.ftpserver.ftplet.DataConnectionFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EdpFtplet extends DefaultFtplet {
  @Autowired
  private IOHandler serverHandler;

  @Autowired
  public EdpFtplet(IOHandler serverHandler) {
    this.serverHandler = serverHandler;
  }

  /**
   * Passes through to the default login handling; any exception becomes an FtpException whose
   * message is the stack trace.
   */
  @Override
  public FtpletResult onLogin(FtpSession session, FtpRequest request) throws FtpException, IOException {
    try {
      return super.onLogin(session, request);
    } catch (Exception e) {
      throw new FtpException(ExceptionUtils.getFullStackTrace(e));
    }
  }

  /**
   * Same wrapping as onLogin, applied to session disconnects.
   */
  public FtpletResult onDisconnect(FtpSession session) throws FtpException, IOException {
    try {
      return super.onDisconnect(session);
    } catch (Exception e) {
      throw new FtpException(ExceptionUtils.getFullStackTrace(e));
    }
  }

  @Override
  public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
    try {
      doOnDownloadStart(session, request);
    } catch (Exception e) {
      throw new FtpException(ExceptionUtils.getFullStackTrace(e), e);
    }

    // SKIP: the transfer is done, so the server's own RETR handling must not run after it.
    return FtpletResult.SKIP;
  }

  private void doOnDownloadStart(FtpSession session, FtpRequest request) throws Exception {
    DataConnectionFactory connectionFactory = session.getDataConnection();
    // The data connection is opened before the handler is asked for a stream, so the finally block
    // must close it even if beforeDownload throws.
    DataConnection dataConnection = connectionFactory.openConnection();
    try (InputStream inputStream = serverHandler.beforeDownload(
            request.getArgument(),
            session.getUser().getName(),
            session.getClientAddress().getHostString())) {
      // The 150 reply must reach the client before any bytes flow, and 226 goes out only after
      // transferToClient returns.
      session.write(new DefaultFtpReply(FtpReply.REPLY_150_FILE_STATUS_OKAY, "Transfering data ..."));
      dataConnection.transferToClient(session, inputStream);
      session.write(new DefaultFtpReply(FtpReply.REPLY_226_CLOSING_DATA_CONNECTION, "Completed"));
    } finally {
      // Reached whether or not the transfer succeeds.
      connectionFactory.closeDataConnection();
    }
  }

  @Override
  public FtpletResult onUploadStart(FtpSession session, FtpRequest request) throws FtpException, IOException {
    try {
      doOnUploadStart(session, request);
    } catch (Exception e) {
      throw new FtpException(ExceptionUtils.getFullStackTrace(e), e);
    }

    return FtpletResult.SKIP;
  }

  private void doOnUploadStart(FtpSession session, FtpRequest request) throws Exception {
    DataConnectionFactory connectionFactory = session.getDataConnection();
    DataConnection dataConnection = connectionFactory.openConnection();
    try {
      // The inner try-with-resources closes the handler's output stream before onUploadEnd runs,
      // so after() runs only once the stream is closed, and is never reached if beforeUpload or
      // the transfer throws.
      try (OutputStream outputStream = serverHandler.beforeUpload(
              request.getArgument(),
              session.getUser().getName(),
              session.getClientAddress().getHostString())) {
        session.write(new DefaultFtpReply(FtpReply.REPLY_150_FILE_STATUS_OKAY, "Transfering data ..."));
        dataConnection.transferFromClient(session, outputStream);
      }
      // With SKIP the server runs no STOR and no afterCommand, so the upload end is signalled here, before
      // the transfer is reported complete.
      onUploadEnd(session, request);
      session.write(new DefaultFtpReply(FtpReply.REPLY_226_CLOSING_DATA_CONNECTION, "Completed"));
    } finally {
      connectionFactory.closeDataConnection();
    }
  }

  /**
   * Runs the handler's after() and then the default upload-end handling; here it is invoked
   * directly by doOnUploadStart.
   */
  @Override
  public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
    serverHandler.after();
    return super.onUploadEnd(session, request);
  }
}
