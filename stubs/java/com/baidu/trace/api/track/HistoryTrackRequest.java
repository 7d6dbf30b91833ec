/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.HistoryTrackRequest (the SDK can't
 * be had here). Start and end times are in seconds.
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;

public class HistoryTrackRequest {

    long serviceId;
    String entityName;
    long startTime;
    long endTime;
    /**
     * processed, processOption, supplementMode and coordTypeOutput are only kept and printed here,
     * because TraceStore.query never reads them. The real service uses them to process and convert
     * the points it returns.
     */
    boolean processed;
    ProcessOption processOption;
    SupplementMode supplementMode;
    CoordType coordTypeOutput = CoordType.gcj02;
    int pageIndex = 1;
    int pageSize = 100;

    public HistoryTrackRequest() {
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }

    public void setSupplementMode(SupplementMode supplementMode) {
        this.supplementMode = supplementMode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCoordTypeOutput(CoordType coordTypeOutput) {
        this.coordTypeOutput = coordTypeOutput;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public String toString() {
        return "HistoryTrackRequest [serviceId=" + serviceId + ", entityName=" + entityName
                + ", startTime=" + startTime + ", endTime=" + endTime + ", processed=" + processed
                + ", processOption=" + processOption + ", supplementMode=" + supplementMode
                + ", coordTypeOutput=" + coordTypeOutput + ", pageIndex=" + pageIndex
                + ", pageSize=" + pageSize + "]";
    }
}
