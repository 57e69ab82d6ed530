/*
 * A stateless singleton step in a request chain. It opens an exchange on the current call and
 * continues with a copy of the chain that carries it, returning the downstream response.
 */
package unnamed;

public final class RequestInterceptor implements ChainInterceptor {

    public static final RequestInterceptor INSTANCE = new RequestInterceptor();

    private RequestInterceptor() {
    }

    @Override
    public ChainResponse intercept(ChainInterceptor.Chain chain) {
        Preconditions.checkNotNullParameter(chain, "chain");
        // The cast requires every chain passed in to be an InterceptorChainImpl.
        InterceptorChainImpl realChain = (InterceptorChainImpl) chain;
        // continue the chain with a copy that carries a newly opened exchange
        return InterceptorChainImpl.copyDefault(realChain, 0, realChain.getCall().openExchange(realChain), null, 0, 0, 0, 61)
                .proceed(realChain.getRequest());
    }
}
