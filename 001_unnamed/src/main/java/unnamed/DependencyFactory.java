package unnamed;

public final class DependencyFactory extends AbstractLambda implements BinaryFunction {

    public static final DependencyFactory INSTANCE = new DependencyFactory();

    public DependencyFactory() {
        super(2);
    }

    /**
     * Resolves the three dependencies from the scope by class, with no qualifier or parameters,
     * and builds the data source; the parameter list is not used.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        DependencyScope scope = (DependencyScope) receiver;
        ParameterList parameterList = (ParameterList) parameters;
        XiaomiDeviceInfoEmitter deviceInfoEmitter = (XiaomiDeviceInfoEmitter) scope.get(
                TypeHelper.classOf(XiaomiDeviceInfoEmitter.class), null, null);
        IpLocationHelper ipLocationHelper = (IpLocationHelper) scope.get(
                TypeHelper.classOf(IpLocationHelper.class), null, null);
        NetworkType2 networkType = (NetworkType2) scope.get(
                TypeHelper.classOf(NetworkType2.class), null, null);
        return new DefaultDataSource(deviceInfoEmitter, ipLocationHelper, networkType);
    }
}
