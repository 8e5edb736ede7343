package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates in its static initializer. It hands every lookup to the
 * app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garsavex.znhldrv.dvr.DataBinderMapperImpl());
    }
}
