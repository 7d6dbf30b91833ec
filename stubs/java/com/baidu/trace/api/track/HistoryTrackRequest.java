/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.api.track.HistoryTrackRequest (the SDK can't
 * be had here). The setters carry the names the app calls: a(boolean) processed, a(ProcessOption),
 * a(SupplementMode), a(long)/b(long) start/end time in seconds, a(int)/b(int) page index/size,
 * a(CoordType) output coordinates, a(String) entity name; setServiceId for the service.
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;

public class HistoryTrackRequest {

    long serviceId;
    String entityName;
    long startTime;
    long endTime;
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

    public void a(boolean processed) {
        this.processed = processed;
    }

    public void a(ProcessOption processOption) {
        this.processOption = processOption;
    }

    public void a(SupplementMode supplementMode) {
        this.supplementMode = supplementMode;
    }

    public void a(long startTime) {
        this.startTime = startTime;
    }

    public void b(long endTime) {
        this.endTime = endTime;
    }

    public void a(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void b(int pageSize) {
        this.pageSize = pageSize;
    }

    public void a(CoordType coordTypeOutput) {
        this.coordTypeOutput = coordTypeOutput;
    }

    public void a(String entityName) {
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
