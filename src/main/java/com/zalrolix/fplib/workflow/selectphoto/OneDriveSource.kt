/*
 * Inherits all base behavior: banner hidden, premade count zero, no overrides.
 */
package com.zalrolix.fplib.workflow.selectphoto

class OneDriveSource : SelectPhotoSource() {

}
