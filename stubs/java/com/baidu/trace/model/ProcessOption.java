/*
 * Stand-in for the Baidu trace SDK's com.baidu.trace.model.ProcessOption (the SDK can't be had
 * here). The stand-in's store holds clean points, so the denoise, vacuate and map-match settings
 * are kept but change nothing.
 */
package com.baidu.trace.model;

public class ProcessOption {

    private boolean needDenoise;
    private boolean needVacuate;
    private boolean needMapMatch;
    private TransportMode transportMode = TransportMode.driving;

    public ProcessOption setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
        return this;
    }

    public ProcessOption setNeedVacuate(boolean needVacuate) {
        this.needVacuate = needVacuate;
        return this;
    }

    public ProcessOption setNeedMapMatch(boolean needMapMatch) {
        this.needMapMatch = needMapMatch;
        return this;
    }

    public ProcessOption setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    @Override
    public String toString() {
        return "ProcessOption [needDenoise=" + needDenoise + ", needVacuate=" + needVacuate
                + ", needMapMatch=" + needMapMatch + ", transportMode=" + transportMode + "]";
    }
}
