package com.alnoro.wrenda.commonlibrary;

import androidx.databinding.DataBinderMapper;

/**
 * The common library's data-binding mapper: it has no data-binding layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
}
