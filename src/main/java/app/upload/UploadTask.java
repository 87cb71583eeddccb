/*
 * Base for upload tasks; subclasses start their upload in execute.
 */
package app.upload;

public abstract class UploadTask {

    protected abstract void execute();
}
