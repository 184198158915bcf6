/*
 * An observer that copies a scan result into slot 0 of an array the caller supplies, but only when
 * the status is 1. The creator reads the value back from that array afterwards, and any other
 * status leaves the slot as it was.
 */
package com.melvabex.sandbox.s.service;

class LongResultCallback extends SandboxPackageService.PackageStatsTask.StatsScanObserver {
    final /* synthetic */ long[] val$results;
    final /* synthetic */ SandboxPackageService.PackageStatsTask task;

    LongResultCallback(SandboxPackageService.PackageStatsTask packageStatsTask, long[] results) {
        // The superclass is an inner class, so it needs its enclosing PackageStatsTask, which this
        // qualified super call supplies.
        packageStatsTask.super();
        this.task = packageStatsTask;
        this.val$results = results;
    }

    @Override
    public void onResult(int status, long result) {
        if (status == 1) {
            this.val$results[0] = result;
        }
    }
}
