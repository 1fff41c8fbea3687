/*
 * Receives the ticket date list that MovieTicketDatePresenter loads when getM() is 1.
 */
package com.garravio.brinotra.shop.v3.views;

import com.garravio.brinotra.entity.TicketDateApiEntity;

import java.util.List;

public interface TicketListView extends View {
    void showRefreshData(List<TicketDateApiEntity.TicketDateEntity> ticketDateEntities);
}
