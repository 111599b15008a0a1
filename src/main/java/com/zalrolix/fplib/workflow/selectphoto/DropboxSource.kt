/*
 * Inherits all base behavior, and the factory uses it for both Dropbox values.
 */
package com.zalrolix.fplib.workflow.selectphoto

class DropboxSource : SelectPhotoSource() {

}
