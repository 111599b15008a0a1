package com.zalrolix.fplib;

import androidx.databinding.DataBinderMapper;

/**
 * The photo library's data-binding mapper: it has no data-binding layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
}
