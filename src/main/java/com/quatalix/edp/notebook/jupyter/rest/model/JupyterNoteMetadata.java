/*
 * Wraps the notebook's kernelspec entry, which is serialized under the field name kernelspec and
 * is null until set.
 */
package com.quatalix.edp.notebook.jupyter.rest.model;

public class JupyterNoteMetadata {

    private JupyterNoteKernelSpec kernelspec;

    public JupyterNoteKernelSpec getKernelspec() {
        return kernelspec;
    }

    public void setKernelspec(JupyterNoteKernelSpec kernelspec) {
        this.kernelspec = kernelspec;
    }
}
