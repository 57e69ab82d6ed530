/*
 * An empty marker interface: it declares no methods, so implementing it adds only the type.
 */
package com.jalralin.collagemaker.photoproc.ifeatures;

public interface IAttachProgress {
}
