/*
 * Exposes HTTP endpoints that save, update, fetch and delete workflow steps, list the steps of one
 * workflow, read one step's properties and list workflow types, each delegating to
 * WorkflowStepService or WorkflowTypeService. Every data handler builds a fresh ResponseWrapper,
 * fills status, message and, on success, data from the service result, and returns it with HTTP
 * 200 whatever the outcome, so callers must read the wrapper's status rather than the HTTP code.
 * Exceptions thrown by the services are caught inside each handler and turned into a FAIL status
 * instead of propagating. The handlers share no state beyond the two injected services.
 */
package com.quatalix.edp.api.data.workflow.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.exception.WorkflowException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.workflow.entity.WorkflowStep;
import com.quatalix.edp.db.workflow.entity.WorkflowType;
import com.quatalix.edp.db.workflow.service.WorkflowStepService;
import com.quatalix.edp.db.workflow.service.WorkflowTypeService;

import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @カテゴリ　コントローラー
 * @クラス名 WorkflowStepController.
 * @機能概要 ワークフローのステップの設定に関わる操作を行う。
 */
@RestController
@RequestMapping("/api/WorkflowStep/step")
public class WorkflowStepController {

    /**
     * オートワイヤード。
     */
    @Autowired
    private WorkflowStepService workflowStepStepService;

    /**
     * オートワイヤード。
     */
    @Autowired
    private WorkflowTypeService workflowTypeService;

    /**
     * 個々のステップ情報を保存し、その結果をJSON形式で返却する。
     *
     * @param workflowStep ステップ情報
     * @return 結果JSON形式
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<WorkflowStep>> save(@RequestBody WorkflowStep workflowStep) {
        // The wrapper starts empty; each branch below sets status and message, and data is set
        // only on success.
        ResponseWrapper<WorkflowStep> responseStatus = new ResponseWrapper<>();

        // Both timestamps are stamped on the server and overwrite anything the client sent; being
        // two separate Date objects, they can differ by a millisecond.
        workflowStep.setCreated(new Date());
        workflowStep.setModified(new Date());

        try {
            // The service returns the saved entity, and a null return is treated as a failed save
            // rather than an exception.
            WorkflowStep data = workflowStepStepService.save(workflowStep);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save WorkflowStep sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // Only the exception text is passed back, with a period appended; if the exception has
            // no message, string concatenation yields "null.".
            responseStatus.setMessage(e.getMessage() + ".");
        }
        // HTTP 200 is returned for FAIL as well as SUCCESS, so the outcome lives only in the
        // wrapper's status.
        return ResponseEntity.ok(responseStatus);
    }


    /**
     * 個々のステップ情報を更新し、その結果をJSON形式で返却する。
     *
     * @param workflowStep ステップ情報
     * @return 結果JSON形式
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<WorkflowStep>> update(@RequestBody WorkflowStep workflowStep) {
        ResponseWrapper<WorkflowStep> responseStatus = new ResponseWrapper<>();
        try {
            // Only the modified time is set here, so created stays exactly as the client sent it
            // in the request body.
            workflowStep.setModified(new Date());
            // This is the same save call as the POST handler; the two handlers differ only in
            // which timestamps they set and in their messages.
            WorkflowStep data = workflowStepStepService.save(workflowStep);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update WorkflowStep  sucessfully");
            } else {

                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("Failed to Update");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }


    /**
     * ステップ情報を主キーのIDから検索し、その結果をJSON形式で返却する。
     *
     * @param id ステップ情報のID
     * @return 結果JSON形式
     * @throws DbException データベースエラーが発生した場合。
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<WorkflowStep>> getById(@PathVariable long id) throws DbException {
        ResponseWrapper<WorkflowStep> response = new ResponseWrapper<>();
        try {
            // A null result from findById goes to the FAIL branch with "Data stors not found",
            // while a thrown exception goes to the catch below.
            WorkflowStep workflowStep = workflowStepStepService.findById(id);
            if (workflowStep != null) {
                response.setData(workflowStep);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("WorkflowStep founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // Unlike save, update and delete, this handler copies the exception text into
            // detailedMessage as well as message.
            response.setDetailedMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(response);
    }


    /**
     * ステップ情報を削除し、その結果をJSON形式で返却する。
     *
     * @param id ステップ情報のID
     * @return 結果JSON形式
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<WorkflowStep>> delete(@PathVariable("id") long id) {
        ResponseWrapper<WorkflowStep> responseStatus = new ResponseWrapper<>();
        try {
            // Success is reported whenever deleteById returns without throwing; nothing here
            // checks that a step with this id existed.
            workflowStepStepService.deleteById(id);
            // The wrapper carries no data on delete, only status and message.
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete WorkflowStep sucessfully");

        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(responseStatus);
    }


    /**
     * 指定したワークフローのIDを持つ全てのステップ情報を返却する。
     *
     * @param workflowId ワークフローのID
     * @return 結果JSON形式
     * @throws WorkflowException ワークフローに実行エラーが発生した場合。
     * @throws HibernateException Hibernateエラーが発生した場合。
     * @throws DbException データベースエラーが発生した場合。
     */
    @RequestMapping(headers = "Accept=Application/Json", method = RequestMethod.GET, value = "/getAllSteps")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<List<WorkflowStep>>> get_workflow_steps(@RequestParam("id") long workflowId) throws WorkflowException, HibernateException, DbException {

        ResponseWrapper<List<WorkflowStep>> responseStatus = new ResponseWrapper<>();
        try {
            // The query parameter is named "id" but holds the owning workflow's id, not a step id.
            List<WorkflowStep> data = workflowStepStepService.findByWorkflowId(workflowId);
            // An empty list is reported as FAIL with no data, the same status used for exceptions;
            // only the message "No data found." tells the two cases apart.
            if (!data.isEmpty()) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("data found");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("No data found.");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(responseStatus);
    }


    /**
     * 指定したステップ情報のIDに一致するデータのプロパティ情報を抽出する。
     *
     * @param workflowId ワークフローのID
     * @param workflowStepId ステップ情報のID
     * @return 結果JSON形式
     * @throws WorkflowException ワークフローに実行エラーが発生した場合。
     * @throws DbException データベースエラーが発生した場合。
     */
    @RequestMapping(headers = "Accept=Application/Json", method = RequestMethod.GET, value = "/getStepProperties")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<String>> get_workflow_step_properties(@RequestParam("workflowId") long workflowId, @RequestParam("workflowStepId") long workflowStepId) throws WorkflowException, DbException {

        ResponseWrapper<String> response = new ResponseWrapper<>();
        try {
            // The step is fetched by its own id through findById, the same lookup getById uses.
            WorkflowStep data = workflowStepStepService.findById(workflowStepId);
            if (data != null) {
                // Only the step's properties value is returned, not the whole step; if that value
                // is null the response is still SUCCESS, with null data.
                response.setData(data.getProperties());
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("properties founds");
            }
            else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data  not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(response);
    }


    /**
     * ワークフロー開始用のエンドポイント。現状は常に空のJSONを返却する。
     *
     * @param name ワークフロー名
     * @return 空のJSON文字列
     * @throws WorkflowException ワークフローに実行エラーが発生した場合。
     */
    @RequestMapping(headers = "Accept=Application/json", method = RequestMethod.GET, value = "/start_workflow")
    public @ResponseBody
    String start_workflow(@RequestParam String name) throws WorkflowException {
        return "{}";
    }

    /**
     * 作成可能なワークフローを設定しているデータを全てJSON形式で返却する。
     * @return 結果JSON形式
     * @throws WorkflowException ワークフローに実行エラーが発生した場合。
     * @throws DbException データベースエラーが発生した場合。
     */
    @RequestMapping(headers = "Accept=Application/Json", method = RequestMethod.GET, value = "/type/getAll")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<List<WorkflowType>>> getWorkflowTypes() throws WorkflowException, DbException {

        ResponseWrapper<List<WorkflowType>> response = new ResponseWrapper<>();
        try {
            // All workflow types are fetched with no filtering.
            List<WorkflowType> data = workflowTypeService.findAll();
            // As with the step list, an empty type list is reported as FAIL with no data.
            if (!data.isEmpty()) {
                response.setData(data);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("steps founds");
            }
            else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data  not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // Here detailedMessage repeats the same exception text as message, matching getById
            // and the properties lookup.
            response.setDetailedMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(response);
    }
}
