package androidx.databinding;

/**
 * The app's registration with the data-binding runtime: DataBindingUtil looks up its layouts
 * through this mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.app.campk12.hatchxr.LayoutBinderMapper());
    }
}
