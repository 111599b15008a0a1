package com.zalrolix.screens.mydeals.upsell.base;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import java.util.function.Function;

/**
 * The Mc campaign flow of one product. Its param is the first of the product's experiments that
 * the backend reports; the flow is active while that campaign is on for the user and has not been
 * finished. reset() starts the flow afresh.
 */
public class McProductManager<P extends McParam> {
    private final Function<McActivityModel, P> paramFactory;
    private final String[] experiments;
    private P param;
    private boolean finished;

    protected McProductManager(Function<McActivityModel, P> paramFactory, String... experiments) {
        this.paramFactory = paramFactory;
        this.experiments = experiments;
    }

    /**
     * The product's campaign, null when the backend reports none of its experiments.
     */
    public P getParam() {
        if (param == null) {
            for (String experiment : experiments) {
                McActivityModel model = FPABTestRepository.getMcActivityModel(experiment);
                if (model != null) {
                    param = paramFactory.apply(model);
                    break;
                }
            }
        }
        return param;
    }

    public boolean isActive() {
        P current = getParam();
        return !finished && current != null && current.isEnabled();
    }

    /**
     * Ends the campaign flow once its order is placed.
     */
    public void finishFlow() {
        finished = true;
        param = null;
    }

    public void reset() {
        finished = false;
        param = null;
    }
}
